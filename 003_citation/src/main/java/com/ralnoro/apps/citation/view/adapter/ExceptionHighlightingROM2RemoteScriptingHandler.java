package com.ralnoro.apps.citation.view.adapter;

import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingRemoteScriptingHandler;

/**
 * The remote scripting handler of the exception-highlighting dialog for ROM2 visual elements: the
 * platform handler working on the rules, colors and fonts of the given adapter.
 */
class ExceptionHighlightingROM2RemoteScriptingHandler extends ExceptionHighlightingRemoteScriptingHandler
{
   ExceptionHighlightingROM2RemoteScriptingHandler(ExceptionHighlightingROM2Adapter adapter)
   {
      super(adapter);
   }
}
