package com.ralnoro.apps.content.analyze.core;

/**
 *   @desc Enum to represent type of excluded files
 */

public enum ExcludeType {SYMLINK,UNACCSIBLE}
