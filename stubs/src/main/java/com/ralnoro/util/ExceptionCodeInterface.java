// Stand-in for the maker's platform interface com.ralnoro.util.ExceptionCodeInterface: an
// exception that carries a generic code and a localized message.
package com.ralnoro.util;

import java.util.Locale;

public interface ExceptionCodeInterface {
    String getGenericExceptionCode();

    boolean isAuthoritative();

    String getLocalizedMessage(Locale locale);
}
