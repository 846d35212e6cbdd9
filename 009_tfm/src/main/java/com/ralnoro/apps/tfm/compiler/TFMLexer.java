/*
 * Turns a character stream into tokens on demand for the parser. nextToken skips whitespace and
 * block comments, then picks a scanner from the first character that is not blank. A one-character
 * lookahead buffer (peek) lets every scanner decide where a token ends without consuming the next
 * character. next() is the only place that advances the line and column counters. Each token
 * records the 1-based column of its first character, and errors, including read failures, are
 * raised as TokenStreamException.
 */
package com.ralnoro.apps.tfm.compiler;

import antlr.CommonToken;
import antlr.Token;
import antlr.TokenStream;
import antlr.TokenStreamException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Splits formula text into tokens of TFMParserTokenTypes: numbers (UNSNUM), "strings" (STRING),
 * 'strings' (CHAR_STRING), names (NAME, IF, and the mnemonic operators EQ NE LT LE GT GE AND OR
 * NOT), macros (%NAME: MACRO) and operators. Blanks and comments are skipped.
 */
public class TFMLexer implements TokenStream, TFMParserTokenTypes {

  private Reader in;
  /**
   * -2 marks an empty lookahead buffer. It differs from -1, which Reader.read returns at end of
   * input, so end of input stays buffered and every later peek keeps returning -1.
   */
  private int c = -2;
  private int line = 1;
  /**
   * Counts the characters consumed so far on the current line, so a token starting at the next
   * character lies at column + 1.
   */
  private int column = 0;

  public TFMLexer(Reader in) {
    this.in = in;
  }

  public TFMLexer(InputStream in) {
    this(new InputStreamReader(in));
  }

  /**
   * Reads from the stream only when the buffer is empty, so repeated peeks return the same
   * character.
   */
  private int peek() throws IOException {
    if (c == -2)
      c = in.read();
    return c;
  }

  /**
   * Consuming a newline starts a new line at column 0; any other character, end of input included,
   * advances the column.
   */
  private int next() throws IOException {
    int r = peek();
    c = -2;
    if (r == '\n') {
      line++;
      column = 0;
    } else {
      column++;
    }
    return r;
  }

  /**
   * The line is taken when the token is built, after its text has been consumed, which is why
   * string() overrides it for text that spans lines.
   */
  private Token token(int type, String text, int col) {
    CommonToken t = new CommonToken(type, text);
    t.setLine(line);
    t.setColumn(col);
    return t;
  }

  public Token nextToken() throws TokenStreamException {
    try {
      while (true) {
        int ch = peek();
        if (ch == -1)
          return token(EOF, "<EOF>", column);
        if (Character.isWhitespace((char) ch)) {
          next();
          continue;
        }
        // For "ab+c", column is 2 after "ab", so '+' gets column 3.
        int col = column + 1;
        if (ch == '/') {
          next();
          if (peek() == '*') {
            next();
            int prev = 0;
            while (true) {
              int x = next();
              if (x == -1)
                throw new TokenStreamException("line " + line + ": unterminated comment");
              if (prev == '*' && x == '/')
                break;
              prev = x;
            }
            // Restarts the scan so that blanks after the comment are skipped too.
            continue;
          }
          return token(SOLIDUS, "/", col);
        }
        // A leading '.' goes to number(), which turns a lone "." into PERIOD.
        if (Character.isDigit((char) ch) || ch == '.')
          return number(col);
        if (ch == '"' || ch == '\'')
          return string(col);
        if (Character.isLetter((char) ch) || ch == '_')
          return name(col);
        // The operator character is consumed first so that peek() sees the second character of a
        // two-character operator.
        next();
        switch (ch) {
          case '%': {
            // The name after % is scanned by name(), so a keyword such as "%IF" still becomes
            // MACRO. Only its text, without the %, is kept.
            if (!(Character.isLetter((char) peek()) || peek() == '_'))
              throw new TokenStreamException("line " + line + ":" + col + ": macro name expected after %");
            Token t = name(col);
            return token(MACRO, t.getText(), col);
          }
          case '+': return token(PLUS, "+", col);
          case '-': return token(MINUS, "-", col);
          case '*':
            if (peek() == '*') { next(); return token(POWER, "**", col); }
            return token(ASTERISK, "*", col);
          case '|':
            if (peek() == '|') { next(); return token(CONCAT, "||", col); }
            return token(OP_OR, "|", col);
          case '!':
            // "!!" is a second spelling of concatenation; a single '!' falls out of the switch and
            // is reported as unexpected.
            if (peek() == '!') { next(); return token(CONCAT, "!!", col); }
            break;
          case '&': return token(OP_AND, "&", col);
          case '=': return token(EQUALS, "=", col);
          case '^':
          case '~':
            // The text keeps the character actually written, "^=" or "~="; either character alone
            // is negation.
            if (peek() == '=') { next(); return token(OP_NE, (char) ch + "=", col); }
            return token(OP_NOT, String.valueOf((char) ch), col);
          case '<':
            if (peek() == '=') { next(); return token(OP_LE, "<=", col); }
            return token(OP_LT, "<", col);
          case '>':
            if (peek() == '=') { next(); return token(OP_GE, ">=", col); }
            return token(OP_GT, ">", col);
          case ',': return token(COMMA, ",", col);
          case '(': return token(LPAREN, "(", col);
          case ')': return token(RPAREN, ")", col);
          case '{': return token(LBRACE, "{", col);
          case '}': return token(RBRACE, "}", col);
          case '[': return token(LBRACKET, "[", col);
          case ']': return token(RBRACKET, "]", col);
          case ':': return token(COLON, ":", col);
          case '@': return token(AT, "@", col);
          case ';': return token(SEMI, ";", col);
          default: break;
        }
        throw new TokenStreamException("line " + line + ":" + col + ": unexpected character '" + (char) ch + "'");
      }
    } catch (IOException e) {
      // Read failures surface as token-stream errors that carry the IOException's text.
      throw new TokenStreamException(e.toString());
    }
  }

  /**
   * Reads digits, then optionally '.' and more digits, then optionally an exponent, so "12", "1.",
   * ".5" and "1.5e-3" are each one UNSNUM.
   */
  private Token number(int col) throws IOException, TokenStreamException {
    StringBuffer sb = new StringBuffer();
    while (Character.isDigit((char) peek()))
      sb.append((char) next());
    if (peek() == '.') {
      sb.append((char) next());
      while (Character.isDigit((char) peek()))
        sb.append((char) next());
    }
    if (sb.toString().equals("."))
      return token(PERIOD, ".", col);
    // An 'e' right after a number always starts an exponent, so "2each" fails with a bad exponent
    // instead of giving 2 and a name.
    if (peek() == 'e' || peek() == 'E') {
      sb.append((char) next());
      if (peek() == '+' || peek() == '-')
        sb.append((char) next());
      if (!Character.isDigit((char) peek()))
        throw new TokenStreamException("line " + line + ":" + col + ": bad exponent in " + sb);
      while (Character.isDigit((char) peek()))
        sb.append((char) next());
    }
    return token(UNSNUM, sb.toString(), col);
  }

  /** A quote inside is written twice. */
  private Token string(int col) throws IOException, TokenStreamException {
    // Kept because the token built at the end would otherwise carry the line of the closing quote.
    int startLine = line;
    int quote = next();
    StringBuffer sb = new StringBuffer();
    while (true) {
      int x = next();
      if (x == -1)
        throw new TokenStreamException("line " + line + ":" + col + ": unterminated string");
      // In 'it''s' the doubled quote adds one ' and scanning goes on, giving it's. A single quote
      // of the same kind ends the string, while the other kind of quote is ordinary text.
      if (x == quote) {
        if (peek() == quote) {
          sb.append((char) next());
          continue;
        }
        break;
      }
      sb.append((char) x);
    }
    Token t = token(quote == '"' ? STRING : CHAR_STRING, sb.toString(), col);
    t.setLine(startLine);
    return t;
  }

  private Token name(int col) throws IOException {
    StringBuffer sb = new StringBuffer();
    // Keyword checks ignore case, but the token keeps the text as written: "and" gives OP_AND with
    // text "and".
    while (Character.isLetterOrDigit((char) peek()) || peek() == '_')
      sb.append((char) next());
    String s = sb.toString();
    String u = s.toUpperCase();
    if (u.equals("IF")) return token(IF, s, col);
    if (u.equals("EQ")) return token(EQUALS, s, col);
    if (u.equals("NE")) return token(OP_NE, s, col);
    if (u.equals("LT")) return token(OP_LT, s, col);
    if (u.equals("LE")) return token(OP_LE, s, col);
    if (u.equals("GT")) return token(OP_GT, s, col);
    if (u.equals("GE")) return token(OP_GE, s, col);
    if (u.equals("AND")) return token(OP_AND, s, col);
    if (u.equals("OR")) return token(OP_OR, s, col);
    if (u.equals("NOT")) return token(OP_NOT, s, col);
    return token(NAME, s, col);
  }
}
