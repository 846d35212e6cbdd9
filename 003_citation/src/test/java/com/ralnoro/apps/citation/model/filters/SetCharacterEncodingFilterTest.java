/*
 * Runs SetCharacterEncodingFilter against ServletRequest and FilterConfig objects built as dynamic
 * proxies, recording the encoding each chain call sees. One test passes the same request through
 * the filter twice, with an encoding change in between. The other initialises the filter without
 * the encoding parameter.
 */
package com.ralnoro.apps.citation.model.filters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletRequest;

import org.junit.jupiter.api.Test;

/**
 * The first filter of every request in web.xml: sets the request's character encoding before the
 * chain, once per request (FilterBase), and lets forwarded passes of the same request through.
 */
class SetCharacterEncodingFilterTest
{
   /** A request holding attributes and a character encoding, nothing else. */
   private static ServletRequest request()
   {
      // Attributes and encoding live outside the handler, so a second doFilter on the same proxy
      // sees whatever the first pass left on the request.
      Map<String, Object> attributes = new HashMap<>();
      // A one-element array lets the lambda change the captured value; it starts as null, like a
      // request that declares no encoding.
      String[] encoding = new String[1];
      return (ServletRequest) Proxy.newProxyInstance(SetCharacterEncodingFilterTest.class.getClassLoader(),
            new Class<?>[] { ServletRequest.class }, (proxy, method, args) -> {
               switch (method.getName())
               {
                  case "getAttribute": return attributes.get(args[0]);
                  case "setAttribute": attributes.put((String) args[0], args[1]); return null;
                  case "getCharacterEncoding": return encoding[0];
                  case "setCharacterEncoding": encoding[0] = (String) args[0]; return null;
                  // Any method the proxy does not model throws, so the test fails loudly if the
                  // filter starts relying on another request method.
                  default: throw new UnsupportedOperationException(method.getName());
               }
            });
   }

   private static FilterConfig config(String encoding)
   {
      // A null encoding means no init parameter at all, so getInitParameter("encoding") returns
      // null.
      Map<String, String> params = encoding == null ? Collections.emptyMap()
            : Collections.singletonMap("encoding", encoding);
      return (FilterConfig) Proxy.newProxyInstance(SetCharacterEncodingFilterTest.class.getClassLoader(),
            new Class<?>[] { FilterConfig.class }, (proxy, method, args) -> {
               if (method.getName().equals("getInitParameter")) return params.get(args[0]);
               throw new UnsupportedOperationException(method.getName());
            });
   }

   @Test
   void setsTheEncodingBeforeTheChainAndOnlyOncePerRequest() throws Exception
   {
      SetCharacterEncodingFilter filter = new SetCharacterEncodingFilter();
      filter.init(config("UTF-8"));
      ServletRequest request = request();
      List<String> seenByChain = new ArrayList<>();
      // The chain records the encoding at the moment it is called, which shows whether the filter
      // set it before passing the request on.
      FilterChain chain = (req, res) -> seenByChain.add(req.getCharacterEncoding());

      filter.doFilter(request, null, chain);
      // A forward of the same request passes the filter again: it must not run a second time.
      request.setCharacterEncoding("ISO-8859-1");
      filter.doFilter(request, null, chain);

      // A second entry of ISO-8859-1 rather than UTF-8 shows the second pass did not set the
      // encoding again.
      assertEquals(List.of("UTF-8", "ISO-8859-1"), seenByChain);
   }

   @Test
   void withoutTheInitParameterTheEncodingIsLeftAlone() throws Exception
   {
      SetCharacterEncodingFilter filter = new SetCharacterEncodingFilter();
      filter.init(config(null));
      ServletRequest request = request();
      List<String> seenByChain = new ArrayList<>();

      filter.doFilter(request, null, (req, res) -> seenByChain.add(req.getCharacterEncoding()));

      assertEquals(1, seenByChain.size());
      // The chain still ran once, and it saw the proxy's initial null, so the filter changed
      // nothing.
      assertNull(seenByChain.get(0));
   }
}
