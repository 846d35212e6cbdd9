/*
 * Assigns a fixed int code to every token kind as constants in an interface, so a class can
 * implement it or reference it to use the names. The codes run without gaps from 3 to 234, with
 * EOF at 1 and no constant set to 2. Most values from 4 to 177 are spelled like built-in function
 * names, and many of these names resolve in FuncList.findImplementingClassMethod to Java methods.
 * Values from 178 on name literals, operators, punctuation and identifiers. Each code must stay
 * unique, because a token kind is identified by comparing these values.
 */
package com.ralnoro.apps.tfm.compiler;

/** 
 * Token types of the TFM lexer and parser. 
 **/
public interface TFMTokenTypes {
    /**
     * EOF and NULL_TREE_LOOKAHEAD sit below every other code, and the other codes start at 4.
     */
    public static final int EOF = 1;
    public static final int NULL_TREE_LOOKAHEAD = 3;
    /**
     * AT and IF come before the mostly alphabetical run. FuncList looks up a call spelled IF under
     * the name NIF.
     */
    public static final int AT = 4;
    public static final int IF = 5;
    /**
     * From ABS to ZIPSTATE the names are nearly alphabetical; CVMIN comes before CVMAX. Only some
     * of these names resolve in FuncList. ABS, ATAN, CEIL, COS, EXP and FLOOR map to
     * java.lang.Math, while a name missing from FuncList.funcs, such as AIRY, makes
     * findImplementingClassMethod return null.
     */
    public static final int ABS = 6;
    public static final int AIRY = 7;
    public static final int ARCOS = 8;
    public static final int ARSIN = 9;
    public static final int ATAN = 10;
    /**
     * BWVAR resolves to Bwvar.bwvar, which takes the operand as well as two numbers.
     */
    public static final int BAND = 11;
    public static final int BETAINV = 12;
    public static final int BLSHIFT = 13;
    public static final int BNOT = 14;
    public static final int BOR = 15;
    public static final int BRSHIFT = 16;
    public static final int BWVAR = 17;
    public static final int BXOR = 18;
    public static final int BYTE = 19;
    public static final int CEIL = 20;
    public static final int CINV = 21;
    public static final int COLLATE = 22;
    public static final int COMPOUND = 23;
    public static final int COMPRESS = 24;
    public static final int COS = 25;
    public static final int COSH = 26;
    public static final int CSS = 27;
    public static final int CV = 28;
    public static final int CVMIN = 29;
    public static final int CVMAX = 30;
    public static final int DACCDB = 31;
    public static final int DACCDBSL = 32;
    public static final int DACCSL = 33;
    public static final int DACCSYD = 34;
    public static final int DACCTAB = 35;
    public static final int DATE = 36;
    public static final int DATEJUL = 37;
    public static final int DATEPART = 38;
    public static final int DATETIME = 39;
    public static final int DAY = 40;
    public static final int DEPDB = 41;
    public static final int DEPDBSL = 42;
    public static final int DEPSL = 43;
    public static final int DEPSYD = 44;
    public static final int DEPTAB = 45;
    public static final int DHMS = 46;
    public static final int DIGAMMA = 47;
    public static final int ERF = 48;
    public static final int ERFC = 49;
    public static final int EXIST = 50;
    public static final int EXP = 51;
    public static final int FINV = 52;
    public static final int FIPNAME = 53;
    public static final int FIPNAMEL = 54;
    public static final int FIPSTATE = 55;
    public static final int FLOOR = 56;
    /**
     * INDEX resolves to Index.index, which returns a 1-based position, or 0 when the excerpt is
     * not found.
     */
    public static final int FUZZ = 57;
    public static final int FVERIFY = 58;
    public static final int GAMINV = 59;
    public static final int GAMMA = 60;
    public static final int HMS = 61;
    public static final int HOUR = 62;
    public static final int INDEX = 63;
    public static final int INDEXC = 64;
    public static final int INPUT = 65;
    public static final int INPUTC = 66;
    public static final int INPUTN = 67;
    public static final int INT = 68;
    public static final int INTCK = 69;
    public static final int INTNX = 70;
    public static final int INTRR = 71;
    public static final int IRR = 72;
    public static final int JULDATE = 73;
    public static final int KURTOSIS = 74;
    public static final int LEFT = 75;
    /**
     * MEAN resolves to Mean.mean, whose overloads take two numbers, a total and a count, a List or
     * an array.
     */
    public static final int LENGTH = 76;
    public static final int LGAMMA = 77;
    public static final int LOG = 78;
    public static final int LOG10 = 79;
    public static final int LOG2 = 80;
    public static final int MDY = 81;
    public static final int MEAN = 82;
    public static final int MINUTE = 83;
    public static final int MOD = 84;
    public static final int MONTH = 85;
    public static final int MORT = 86;
    public static final int N = 87;
    public static final int NETPV = 88;
    public static final int NMISS = 89;
    public static final int NORMAL = 90;
    public static final int NPV = 91;
    public static final int ORDINAL = 92;
    public static final int POISSON = 93;
    public static final int PRATE = 94;
    public static final int PROBBETA = 95;
    public static final int PROBBNML = 96;
    public static final int PROBCHI = 97;
    public static final int PROBF = 98;
    public static final int PROBGAM = 99;
    public static final int PROBHYPR = 100;
    public static final int PROBIT = 101;
    public static final int PROBNEGB = 102;
    public static final int PROBNORM = 103;
    public static final int PROBT = 104;
    public static final int PUT = 105;
    public static final int PUTC = 106;
    public static final int PUTN = 107;
    public static final int QTR = 108;
    public static final int QUOTE = 109;
    public static final int RANBIN = 110;
    public static final int RANCAU = 111;
    public static final int RANEXP = 112;
    public static final int RANGAM = 113;
    public static final int RANGE = 114;
    public static final int RANK = 115;
    public static final int RANNOR = 116;
    public static final int RANPOI = 117;
    public static final int RANTBL = 118;
    public static final int RANTRI = 119;
    public static final int RANUNI = 120;
    public static final int REPEAT = 121;
    public static final int REVERSE = 122;
    public static final int RIGHT = 123;
    public static final int ROUND = 124;
    public static final int RSUM = 125;
    public static final int SAVING = 126;
    public static final int SCAN = 127;
    public static final int SECOND = 128;
    public static final int SIGN = 129;
    public static final int SIN = 130;
    public static final int SINH = 131;
    public static final int SKEWNESS = 132;
    public static final int SQRT = 133;
    public static final int STD = 134;
    public static final int STDERR = 135;
    public static final int STFIPS = 136;
    public static final int STNAME = 137;
    public static final int STNAMEL = 138;
    public static final int SUBSTR = 139;
    public static final int SUM = 140;
    public static final int SYMGET = 141;
    public static final int TAN = 142;
    public static final int TANH = 143;
    public static final int TIME = 144;
    public static final int TIMEPART = 145;
    public static final int TINV = 146;
    public static final int TODAY = 147;
    public static final int TRANSLATE = 148;
    public static final int TRIGAMMA = 149;
    public static final int TRIM = 150;
    public static final int UNIFORM = 151;
    public static final int UPCASE = 152;
    public static final int USS = 153;
    public static final int VAR = 154;
    public static final int WEEKDAY = 155;
    public static final int YEAR = 156;
    public static final int YYQ = 157;
    public static final int ZIPFIPS = 158;
    public static final int ZIPNAME = 159;
    public static final int ZIPNAMEL = 160;
    public static final int ZIPSTATE = 161;
    /**
     * ATTRIBUTE starts a second group outside the alphabetical run. It resolves to
     * Attribute.attribute, which reads one field of an operand's current node for a named
     * dimension.
     */
    public static final int ATTRIBUTE = 162;
    public static final int DATEFUNC = 163;
    public static final int NOTE = 164;
    public static final int PERIODF = 165;
    /**
     * MTD, QTD, WTD and YTD each resolve in FuncList to a class of the same name in
     * com.ralnoro.apps.tfm.functions. Mtd.mtd, for example, calls OCFUtil.getOCF with 3.
     */
    public static final int MTD = 166;
    public static final int QTD = 167;
    public static final int WTD = 168;
    public static final int YTD = 169;
    /**
     * TABLEC and TABLEN also resolve to same-named classes in the functions package.
     */
    public static final int TABLEC = 170;
    public static final int TABLEN = 171;
    public static final int FDB = 172;
    public static final int ROLLLABEL = 173;
    public static final int DIMNAME = 174;
    /**
     * CURRENT, NEXT and PREVIOUS take 175 to 177 in that order, so CURRENT + 1 equals NEXT here.
     */
    public static final int CURRENT = 175;
    public static final int NEXT = 176;
    public static final int PREVIOUS = 177;
    /**
     * From NEWLINE onward the constants name lexical pieces, not function names.
     */
    public static final int NEWLINE = 178;
    public static final int WS = 179;
    public static final int STRING = 180;
    public static final int CHAR_STRING = 181;
    public static final int DIGIT = 182;
    public static final int EXPONENT = 183;
    public static final int EXP1 = 184;
    public static final int EXP2 = 185;
    public static final int UNSNUM = 186;
    public static final int PU = 187;
    public static final int ENL = 188;
    public static final int UE = 189;
    public static final int UPU = 190;
    public static final int UNSINT = 191;
    /**
     * OP_NOT through OP_OR, codes 192 to 199, cover the logical and comparison operators.
     */
    public static final int OP_NOT = 192;
    public static final int OP_NE = 193;
    public static final int OP_LT = 194;
    public static final int OP_LE = 195;
    public static final int OP_GT = 196;
    public static final int OP_GE = 197;
    public static final int OP_AND = 198;
    public static final int OP_OR = 199;
    public static final int COMMA = 200;
    public static final int UNDERSCORE = 201;
    /**
     * This group orders PREVIOUS before NEXT, unlike codes 175 to 177. AMPCURRENT + 1 is
     * AMPPREVIOUS, so code must use the names and not assume the two groups line up by offset.
     */
    public static final int AMPCURRENT = 202;
    public static final int AMPPREVIOUS = 203;
    public static final int AMPNEXT = 204;
    public static final int REPARPND = 205;
    public static final int REPARDOL = 206;
    public static final int CONCAT = 207;
    public static final int ASTERISK = 208;
    public static final int AMP = 209;
    public static final int MACRO = 210;
    public static final int NMACRO = 211;
    public static final int CMACRO = 212;
    public static final int NMACRO1 = 213;
    public static final int NMACRO2 = 214;
    public static final int CMACRO1 = 215;
    public static final int CMACRO2 = 216;
    public static final int POWER = 217;
    public static final int SEMI = 218;
    public static final int PERIOD = 219;
    public static final int PLUS = 220;
    public static final int MINUS = 221;
    public static final int SOLIDUS = 222;
    /**
     * Each bracket pair takes adjacent codes with the opening one first: 223 and 224, 225 and 226,
     * 227 and 228.
     */
    public static final int LPAREN = 223;
    public static final int RPAREN = 224;
    public static final int LBRACE = 225;
    public static final int RBRACE = 226;
    public static final int LBRACKET = 227;
    public static final int RBRACKET = 228;
    public static final int EQUALS = 229;
    public static final int COLON = 230;
    /**
     * COMMENT at 234 is the highest code, so an array indexed by token type needs 235 slots.
     */
    public static final int NAME = 231;
    public static final int NAMEP = 232;
    public static final int NAMEP2 = 233;
    public static final int COMMENT = 234;
}
