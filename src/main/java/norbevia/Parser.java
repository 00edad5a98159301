/*
 * Parses Java source files into a type model, recording package, imports, modifiers, supertypes,
 * fields, constructors and methods through SourceFile, TypeTable and the member classes, without
 * modelling method bodies or field initial values. Each rule peeks with getToken(1), tests the
 * kind against its choice point's mask and consumes with jj_consume_token. Harder choices run a
 * bounded lookahead (jj_2_N calling the jj_3 scanners) that walks jj_scanpos over the shared token
 * chain without consuming anything. Declarations whose modifier bits meet SKIP_MODS go through the
 * Skip rules and are never recorded, and assertion calls inside bodies become DocTags on the
 * member's doc comment. All state is static, so only one Parser may be constructed and every later
 * input goes through ReInit before CompilationUnit.
 */
package norbevia;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

public class Parser implements NameConstants, ParserConstants {
  // public, protected and private modifier bits
  static final int PUB_PRO_PRI = 14;
  // members carrying any of these modifier bits are skipped
  public static int SKIP_MODS = 9;

  /**
   * blockStatement compares token images against these three names; while they are null,
   * String.equals never matches, so no assertions are collected.
   */
  static String ASSERTION_CLASS_NAME;
  static String PRE_METHOD_NAME;
  static String POST_METHOD_NAME;

  /**
   * _basisSourceFile holds the package and imports read before the first type; TypeDeclaration
   * clones it into _sourceFile for each top-level type, so imports added while parsing one type
   * stay out of the next. CompilationUnit clears both after a full parse.
   */
  static SourceFile _sourceFile;
  static SourceFile _basisSourceFile;
  // packages whose source files are not parsed
  public static Vector packagesToSkip = new Vector();

  /**
   * Each jj_mask_i is a set of token kinds indexed by kind, for 120 kinds: choice point i takes
   * its branch when the next token's kind is set in it. jj_token_error_setup unions the masks of
   * the choice points that failed at the current token to list what was expected.
   */
  static boolean[] jj_mask_0 = new boolean[120];
  static boolean[] jj_mask_1;
  static boolean[] jj_mask_2;
  static boolean[] jj_mask_3;
  static boolean[] jj_mask_4;
  static boolean[] jj_mask_5;
  static boolean[] jj_mask_6;
  static boolean[] jj_mask_7;
  static boolean[] jj_mask_8;
  static boolean[] jj_mask_9;
  static boolean[] jj_mask_10;
  static boolean[] jj_mask_11;
  static boolean[] jj_mask_12;
  static boolean[] jj_mask_13;
  static boolean[] jj_mask_14;
  static boolean[] jj_mask_15;
  static boolean[] jj_mask_16;
  static boolean[] jj_mask_17;
  static boolean[] jj_mask_18;
  static boolean[] jj_mask_19;
  static boolean[] jj_mask_20;
  static boolean[] jj_mask_21;
  static boolean[] jj_mask_22;
  static boolean[] jj_mask_23;
  static boolean[] jj_mask_24;
  static boolean[] jj_mask_25;
  static boolean[] jj_mask_26;
  static boolean[] jj_mask_27;
  static boolean[] jj_mask_28;
  static boolean[] jj_mask_29;
  static boolean[] jj_mask_30;
  static boolean[] jj_mask_31;
  static boolean[] jj_mask_32;
  static boolean[] jj_mask_33;
  static boolean[] jj_mask_34;
  static boolean[] jj_mask_35;
  static boolean[] jj_mask_36;
  static boolean[] jj_mask_37;
  static boolean[] jj_mask_38;
  static boolean[] jj_mask_39;
  static boolean[] jj_mask_40;
  static boolean[] jj_mask_41;
  static boolean[] jj_mask_42;
  static boolean[] jj_mask_43;
  static boolean[] jj_mask_44;
  static boolean[] jj_mask_45;
  static boolean[] jj_mask_46;
  static boolean[] jj_mask_47;
  static boolean[] jj_mask_48;
  static boolean[] jj_mask_49;
  static boolean[] jj_mask_50;
  static boolean[] jj_mask_51;
  static boolean[] jj_mask_52;
  static boolean[] jj_mask_53;
  static boolean[] jj_mask_54;
  static boolean[] jj_mask_55;
  static boolean[] jj_mask_56;
  static boolean[] jj_mask_57;
  static boolean[] jj_mask_58;
  static boolean[] jj_mask_59;
  static boolean[] jj_mask_60;
  static boolean[] jj_mask_61;
  static boolean[] jj_mask_62;
  static boolean[] jj_mask_63;
  static boolean[] jj_mask_64;
  static boolean[] jj_mask_65;
  static boolean[] jj_mask_66;
  static boolean[] jj_mask_67;
  static boolean[] jj_mask_68;
  static boolean[] jj_mask_69;
  static boolean[] jj_mask_70;
  static boolean[] jj_mask_71;
  static boolean[] jj_mask_72;
  static boolean[] jj_mask_73;
  static boolean[] jj_mask_74;
  static boolean[] jj_mask_75;
  static boolean[] jj_mask_76;
  static boolean[] jj_mask_77;
  static boolean[] jj_mask_78;
  static boolean[] jj_mask_79;
  static boolean[] jj_mask_80;
  static boolean[] jj_mask_81;
  static boolean[] jj_mask_82;
  static boolean[] jj_mask_83;
  static boolean[] jj_mask_84;
  static boolean[] jj_mask_85;
  static boolean[] jj_mask_86;
  static boolean[] jj_mask_87;
  static boolean[] jj_mask_88;
  static boolean[] jj_mask_89;
  static boolean[] jj_mask_90;
  static boolean[] jj_mask_91;
  static boolean[] jj_mask_92;
  static boolean[] jj_mask_93;
  static boolean[] jj_mask_94;
  static boolean[] jj_mask_95;
  static boolean[] jj_mask_96;
  static boolean[] jj_mask_97;
  static boolean[] jj_mask_98;
  static boolean[] jj_mask_99;
  static boolean[] jj_mask_100;
  static boolean[] jj_mask_101;
  static boolean[] jj_mask_102;
  static boolean[] jj_mask_103;
  static boolean[] jj_mask_104;
  static boolean[] jj_mask_105;
  static boolean[] jj_mask_106;
  static boolean[] jj_mask_107;

  /**
   * Set by the first constructor; a second construction throws Error because every parser field is
   * static and would be shared.
   */
  private static boolean jj_initialized_once;
  public static ParserTokenManager token_source;
  /**
   * token is the last consumed token; the chain continues through token.next and is filled lazily
   * from ParserTokenManager by getToken, getNextToken and the scanners.
   */
  public static Token token;
  /**
   * jj_scanpos is the lookahead cursor and jj_lastpos the furthest token the current lookahead has
   * reached; jj_la is how many more new tokens it may still pass.
   */
  private static Token jj_scanpos;
  private static Token jj_lastpos;
  private static int jj_la;
  /**
   * When true, getToken counts from jj_scanpos instead of from token.
   */
  public static boolean lookingAhead;
  private static boolean jj_semLA;
  /**
   * The single instance, kept because token_error is an instance method called from static code.
   */
  private static Parser jj_me;
  /**
   * Counts consumed tokens. A choice point that does not take its branch stores jj_gen into its
   * jj_expLA1 slot, marking it as tested at the current token.
   */
  private static int jj_gen;
  private static int[] jj_expLA1;
  /**
   * One chain of JJParserCalls per jj_2_N lookahead, ten in all, recording where each lookahead
   * started and how far it reached so error reporting can replay it.
   */
  private static JJParserCalls[] jj_2_rtns;
  /**
   * While true, jj_scan_token reports each kind it tests to jj_add_error_token; only
   * jj_rescan_token sets it.
   */
  private static boolean jj_rescan;
  /**
   * Filled by jj_token_error_setup and formatted by token_error.
   */
  protected static int error_line;
  protected static int error_column;
  protected static String error_string;
  protected static String[] expected_tokens;
  /**
   * Expected-token lines for one error. jj_lasttokens holds the kind sequence being built (at most
   * 100 positions), jj_endpos its length and jj_maxsize the longest sequence seen, which bounds
   * how many tokens error_string shows.
   */
  private static Vector jj_errortokens;
  private static int[] jj_lasttokens;
  private static int jj_endpos;
  private static int jj_maxsize;

  static {
    // Mask i lists the kinds that select choice point i; for example jj_mask_2 holds the kinds
    // that can start a top-level type in CompilationUnit's type loop: kinds 13, 29, 47 and 53,
    // which ClassDeclaration reads as modifiers, plus 20 and 39.
    jj_mask_0[44] = true;
    jj_mask_1 = new boolean[120];
    jj_mask_1[36] = true;
    jj_mask_2 = new boolean[120];
    jj_mask_2[13] = jj_mask_2[20] = jj_mask_2[29] = jj_mask_2[39] = jj_mask_2[47] = jj_mask_2[53] = true;
    jj_mask_3 = new boolean[120];
    jj_mask_3[80] = true;
    jj_mask_4 = new boolean[120];
    jj_mask_4[82] = true;
    jj_mask_5 = new boolean[120];
    jj_mask_5[80] = true;
    jj_mask_6 = new boolean[120];
    jj_mask_6[13] = jj_mask_6[39] = jj_mask_6[47] = true;
    jj_mask_7 = new boolean[120];
    jj_mask_7[13] = jj_mask_7[29] = jj_mask_7[47] = jj_mask_7[53] = true;
    jj_mask_8 = new boolean[120];
    jj_mask_8[53] = true;
    jj_mask_9 = new boolean[120];
    jj_mask_9[47] = true;
    jj_mask_10 = new boolean[120];
    jj_mask_10[29] = true;
    jj_mask_11 = new boolean[120];
    jj_mask_11[13] = true;
    jj_mask_12 = new boolean[120];
    jj_mask_12[27] = true;
    jj_mask_13 = new boolean[120];
    jj_mask_13[35] = true;
    jj_mask_14 = new boolean[120];
    jj_mask_14[13] = jj_mask_14[14] = jj_mask_14[16] = jj_mask_14[19] = jj_mask_14[20] = jj_mask_14[25] = true;
    jj_mask_14[29] = jj_mask_14[31] = jj_mask_14[38] = jj_mask_14[39] = jj_mask_14[40] = jj_mask_14[41] = true;
    jj_mask_14[45] = jj_mask_14[46] = jj_mask_14[47] = jj_mask_14[49] = jj_mask_14[50] = jj_mask_14[53] = true;
    jj_mask_14[57] = jj_mask_14[60] = jj_mask_14[61] = jj_mask_14[71] = jj_mask_14[76] = true;
    jj_mask_15 = new boolean[120];
    jj_mask_15[80] = true;
    jj_mask_16 = new boolean[120];
    jj_mask_16[27] = true;
    jj_mask_17 = new boolean[120];
    jj_mask_17[35] = true;
    jj_mask_18 = new boolean[120];
    jj_mask_18[80] = true;
    jj_mask_19 = new boolean[120];
    jj_mask_19[14] = jj_mask_19[16] = jj_mask_19[19] = jj_mask_19[25] = jj_mask_19[29] = jj_mask_19[31] = true;
    jj_mask_19[38] = jj_mask_19[40] = jj_mask_19[45] = jj_mask_19[46] = jj_mask_19[47] = jj_mask_19[49] = true;
    jj_mask_19[50] = jj_mask_19[57] = jj_mask_19[61] = jj_mask_19[71] = true;
    jj_mask_20 = new boolean[120];
    jj_mask_20[13] = jj_mask_20[29] = jj_mask_20[41] = jj_mask_20[45] = true;
    jj_mask_20[46] = jj_mask_20[47] = jj_mask_20[50] = jj_mask_20[53] = true;
    jj_mask_21 = new boolean[120];
    jj_mask_21[53] = true;
    jj_mask_22 = new boolean[120];
    jj_mask_22[41] = true;
    jj_mask_23 = new boolean[120];
    jj_mask_23[29] = true;
    jj_mask_24 = new boolean[120];
    jj_mask_24[13] = true;
    jj_mask_25 = new boolean[120];
    jj_mask_25[50] = true;
    jj_mask_26 = new boolean[120];
    jj_mask_26[45] = true;
    jj_mask_27 = new boolean[120];
    jj_mask_27[46] = true;
    jj_mask_28 = new boolean[120];
    jj_mask_28[47] = true;
    jj_mask_29 = new boolean[120];
    jj_mask_29[50] = true;
    jj_mask_30 = new boolean[120];
    jj_mask_30[80] = true;
    jj_mask_31 = new boolean[120];
    jj_mask_31[13] = jj_mask_31[29] = jj_mask_31[45] = jj_mask_31[46] = jj_mask_31[47] = jj_mask_31[50] = true;
    jj_mask_32 = new boolean[120];
    jj_mask_32[45] = true;
    jj_mask_33 = new boolean[120];
    jj_mask_33[46] = true;
    jj_mask_34 = new boolean[120];
    jj_mask_34[47] = true;
    jj_mask_35 = new boolean[120];
    jj_mask_35[29] = true;
    jj_mask_36 = new boolean[120];
    jj_mask_36[13] = true;
    jj_mask_37 = new boolean[120];
    jj_mask_37[50] = true;
    jj_mask_38 = new boolean[120];
    jj_mask_38[13] = jj_mask_38[47] = true;
    jj_mask_39 = new boolean[120];
    jj_mask_39[47] = true;
    jj_mask_40 = new boolean[120];
    jj_mask_40[13] = true;
    jj_mask_41 = new boolean[120];
    jj_mask_41[27] = true;
    jj_mask_42 = new boolean[120];
    jj_mask_42[80] = true;
    jj_mask_43 = new boolean[120];
    jj_mask_43[27] = true;
    jj_mask_44 = new boolean[120];
    jj_mask_44[13] = jj_mask_44[14] = jj_mask_44[16] = jj_mask_44[19] = jj_mask_44[20] = jj_mask_44[25] = true;
    jj_mask_44[29] = jj_mask_44[31] = jj_mask_44[38] = jj_mask_44[39] = jj_mask_44[40] = jj_mask_44[41] = true;
    jj_mask_44[45] = jj_mask_44[46] = jj_mask_44[47] = jj_mask_44[49] = jj_mask_44[50] = jj_mask_44[53] = true;
    jj_mask_44[57] = jj_mask_44[60] = jj_mask_44[61] = jj_mask_44[71] = true;
    jj_mask_45 = new boolean[120];
    jj_mask_45[80] = true;
    jj_mask_46 = new boolean[120];
    jj_mask_46[14] = jj_mask_46[16] = jj_mask_46[19] = jj_mask_46[25] = jj_mask_46[29] = jj_mask_46[31] = true;
    jj_mask_46[38] = jj_mask_46[40] = jj_mask_46[45] = jj_mask_46[46] = jj_mask_46[47] = jj_mask_46[49] = true;
    jj_mask_46[50] = jj_mask_46[57] = jj_mask_46[61] = jj_mask_46[71] = true;
    jj_mask_47 = new boolean[120];
    jj_mask_47[13] = jj_mask_47[29] = jj_mask_47[45] = jj_mask_47[46] = jj_mask_47[47] = jj_mask_47[50] = true;
    jj_mask_48 = new boolean[120];
    jj_mask_48[45] = true;
    jj_mask_49 = new boolean[120];
    jj_mask_49[46] = true;
    jj_mask_50 = new boolean[120];
    jj_mask_50[47] = true;
    jj_mask_51 = new boolean[120];
    jj_mask_51[29] = true;
    jj_mask_52 = new boolean[120];
    jj_mask_52[13] = true;
    jj_mask_53 = new boolean[120];
    jj_mask_53[50] = true;
    jj_mask_54 = new boolean[120];
    jj_mask_54[29] = jj_mask_54[45] = jj_mask_54[46] = jj_mask_54[47] = jj_mask_54[50] = true;
    jj_mask_54[57] = jj_mask_54[61] = true;
    jj_mask_55 = new boolean[120];
    jj_mask_55[61] = true;
    jj_mask_56 = new boolean[120];
    jj_mask_56[57] = true;
    jj_mask_57 = new boolean[120];
    jj_mask_57[29] = true;
    jj_mask_58 = new boolean[120];
    jj_mask_58[50] = true;
    jj_mask_59 = new boolean[120];
    jj_mask_59[45] = true;
    jj_mask_60 = new boolean[120];
    jj_mask_60[46] = true;
    jj_mask_61 = new boolean[120];
    jj_mask_61[47] = true;
    jj_mask_62 = new boolean[120];
    jj_mask_62[81] = true;
    jj_mask_63 = new boolean[120];
    jj_mask_63[80] = true;
    jj_mask_64 = new boolean[120];
    jj_mask_64[81] = true;
    jj_mask_65 = new boolean[120];
    jj_mask_65[80] = true;
    jj_mask_66 = new boolean[120];
    jj_mask_66[78] = true;
    jj_mask_67 = new boolean[120];
    jj_mask_67[83] = true;
    jj_mask_68 = new boolean[120];
    jj_mask_68[83] = true;
    jj_mask_69 = new boolean[120];
    jj_mask_69[78] = true;
    jj_mask_70 = new boolean[120];
    jj_mask_70[13] = jj_mask_70[29] = jj_mask_70[41] = jj_mask_70[45] = true;
    jj_mask_70[46] = jj_mask_70[47] = jj_mask_70[50] = jj_mask_70[53] = true;
    jj_mask_71 = new boolean[120];
    jj_mask_71[53] = true;
    jj_mask_72 = new boolean[120];
    jj_mask_72[41] = true;
    jj_mask_73 = new boolean[120];
    jj_mask_73[29] = true;
    jj_mask_74 = new boolean[120];
    jj_mask_74[13] = true;
    jj_mask_75 = new boolean[120];
    jj_mask_75[50] = true;
    jj_mask_76 = new boolean[120];
    jj_mask_76[45] = true;
    jj_mask_77 = new boolean[120];
    jj_mask_77[46] = true;
    jj_mask_78 = new boolean[120];
    jj_mask_78[47] = true;
    jj_mask_79 = new boolean[120];
    jj_mask_79[56] = true;
    jj_mask_80 = new boolean[120];
    jj_mask_80[80] = true;
    jj_mask_81 = new boolean[120];
    jj_mask_81[80] = true;
    jj_mask_82 = new boolean[120];
    jj_mask_82[80] = true;
    jj_mask_83 = new boolean[120];
    jj_mask_83[76] = true;
    jj_mask_84 = new boolean[120];
    jj_mask_84[78] = true;
    jj_mask_85 = new boolean[120];
    jj_mask_85[81] = true;
    jj_mask_86 = new boolean[120];
    jj_mask_86[14] = jj_mask_86[16] = jj_mask_86[19] = jj_mask_86[25] = jj_mask_86[29] = true;
    jj_mask_86[31] = jj_mask_86[38] = jj_mask_86[40] = jj_mask_86[49] = jj_mask_86[71] = true;
    jj_mask_87 = new boolean[120];
    jj_mask_87[29] = true;
    jj_mask_88 = new boolean[120];
    jj_mask_88[45] = true;
    jj_mask_89 = new boolean[120];
    jj_mask_89[46] = true;
    jj_mask_90 = new boolean[120];
    jj_mask_90[47] = true;
    jj_mask_91 = new boolean[120];
    jj_mask_91[45] = jj_mask_91[46] = jj_mask_91[47] = true;
    jj_mask_92 = new boolean[120];
    jj_mask_92[56] = true;
    jj_mask_93 = new boolean[120];
    jj_mask_93[80] = true;
    jj_mask_94 = new boolean[120];
    jj_mask_94[71] = true;
    jj_mask_95 = new boolean[120];
    jj_mask_95[14] = jj_mask_95[16] = jj_mask_95[19] = jj_mask_95[25] = true;
    jj_mask_95[31] = jj_mask_95[38] = jj_mask_95[40] = jj_mask_95[49] = true;
    jj_mask_96 = new boolean[120];
    jj_mask_96[78] = true;
    jj_mask_97 = new boolean[120];
    jj_mask_97[25] = true;
    jj_mask_98 = new boolean[120];
    jj_mask_98[31] = true;
    jj_mask_99 = new boolean[120];
    jj_mask_99[40] = true;
    jj_mask_100 = new boolean[120];
    jj_mask_100[38] = true;
    jj_mask_101 = new boolean[120];
    jj_mask_101[49] = true;
    jj_mask_102 = new boolean[120];
    jj_mask_102[16] = true;
    jj_mask_103 = new boolean[120];
    jj_mask_103[19] = true;
    jj_mask_104 = new boolean[120];
    jj_mask_104[14] = true;
    jj_mask_105 = new boolean[120];
    jj_mask_105[14] = jj_mask_105[16] = jj_mask_105[19] = jj_mask_105[25] = jj_mask_105[31] = true;
    jj_mask_105[38] = jj_mask_105[40] = jj_mask_105[49] = jj_mask_105[71] = true;
    jj_mask_106 = new boolean[120];
    jj_mask_106[60] = true;
    jj_mask_107 = new boolean[120];
    jj_mask_107[81] = true;
    // jj_expLA1 has one slot per mask, 108 in all; jj_2_rtns has one slot per jj_2_N method;
    // jj_lasttokens caps an expected sequence at 100 kinds.
    jj_expLA1 = new int[108];
    jj_2_rtns = new JJParserCalls[10];
    jj_errortokens = new Vector();
    jj_lasttokens = new int[100];
  }

  /**
   * Returns how many spaces to put between two tokens when rebuilding source text: 1 if they start
   * on different lines, otherwise the column gap. For t1 ending at column 5 and t2 starting at
   * column 7, 7 - 5 - 1 gives 1; adjacent tokens give 0, and a negative result adds nothing in the
   * caller's loop.
   */
  static int getSpaceAmount(Token t1, Token t2) throws ParseError {
    if (t1.beginLine != t2.beginLine) {
      return 1;
    }

    return t2.beginColumn - t1.endColumn - 1;
  }

  /**
   * Skips past the next semicolon and any semicolons directly following it.
   */
  static void skipAllToLastSemicolon() throws ParseError  {
		// MethodDeclaration uses this for native or abstract methods, whose declarations have no
		// body; the loop body is empty because the condition itself consumes each token.
		while (getNextToken().kind != 80) {
    }
    while (getToken(1).kind == 80) {
      getNextToken();
    }
  }

  /**
   * Consumes a constructor or method from its current token through its body. The count rises on
   * kind 76 and falls on kind 77, and the loop ends when it drops back to 0, so nested blocks are
   * balanced; parentheses are not counted. For f() { if (a) { } } the count goes 1, 2, 1, 0 and
   * the loop stops after the last brace.
   */
  static void callableMemberDeclarationSkip() throws ParseError {
    int braces = 0;

    for (;;) {
      Token t = getNextToken();
      if (t.kind == 76) {
        ++braces;
      }
      else if (t.kind == 77) {
        --braces;
        if (braces == 0) {
          break ;
        }
      }
    }

    // Empty declarations after the body are consumed as well, matching the trailing kind-80 loops
    // of the full rules.
    while (getToken(1).kind == 80) {
      getNextToken();
    }
  }

  /**
   * Skips a class or interface body whose opening kind-76 token the caller has consumed, so the
   * count starts at 1. It peeks before consuming, so it returns with the matching kind-77 token
   * still next, for the caller's jj_consume_token(77). Reaching EOF first prints a message and
   * throws ParseError.
   */
  static void referenceTypeBodySkip() throws ParseError {
		int braces = 1;
		Token t;
		
		while (true) {
      t = getToken(1);
			if (t.kind == EOF) {
				System.err.println("Unexpected end of file.");
        throw new ParseError();
			}
			if (t.kind == 76) {
        ++braces;
      }
			if (t.kind == 77) {
				if (--braces == 0) {
          break ;
        }
      }
			getNextToken();
		}
  }
  
  /** Creates a new instance of Parser */
  public Parser(InputStream stream) {
    // The stream constructor builds the token stream with line and column numbering starting at 1,
    // marks every choice point as never tested (-1) and gives each of the ten lookaheads a fresh
    // record. A second instance would share all this static state, so later inputs must use
    // ReInit.
    if (jj_initialized_once) {
      System.out.println("ERROR: Second call to constructor of static parser.  You must");
      System.out.println("       either use ReInit() or set the JavaCC option STATIC to false");
      System.out.println("       during parser generation.");
      throw new Error();
    }
    jj_initialized_once = true;
    token_source = new ParserTokenManager(new ASCII_UCodeESC_CharStream(stream, 1, 1));
    token = new Token();
    jj_me = this;
    jj_gen = 0;
    for (int i = 0; i < 108; i++) jj_expLA1[i] = -1;
    for (int i = 0; i < jj_2_rtns.length; i++) jj_2_rtns[i] = new JJParserCalls();
  }

  /**
   * Same setup as the stream constructor, but tokens come from a token manager the caller built.
   */
  public Parser(ParserTokenManager tm) {
    if (jj_initialized_once) {
      System.out.println("ERROR: Second call to constructor of static parser.  You must");
      System.out.println("       either use ReInit() or set the JavaCC option STATIC to false");
      System.out.println("       during parser generation.");
      throw new Error();
    }
    jj_initialized_once = true;
    token_source = tm;
    token = new Token();
    jj_me = this;
    jj_gen = 0;
    for (int i = 0; i < 108; i++) jj_expLA1[i] = -1;
    for (int i = 0; i < jj_2_rtns.length; i++) jj_2_rtns[i] = new JJParserCalls();
  }
  /** Reinitialise. */
  public static void ReInit(InputStream stream)
{
    // Resets the token chain, the generation counter and the lookahead records for a new input
    // without building a second instance; the token manager is re-initialised through its static
    // ReInit.
    ParserTokenManager.ReInit(new ASCII_UCodeESC_CharStream(stream, 1, 1));
    token = new Token();
    jj_gen = 0;
    for (int i = 0; i < 108; i++) jj_expLA1[i] = -1;
    for (int i = 0; i < jj_2_rtns.length; i++) jj_2_rtns[i] = new JJParserCalls();
  }
  /** Reinitialise. */
  public void ReInit(ParserTokenManager tm)
{
    // Instance variant that stores tm in token_source and clears the same state as the static
    // ReInit.
    token_source = tm;
    token = new Token();
    jj_gen = 0;
    for (int i = 0; i < 108; i++) jj_expLA1[i] = -1;
    for (int i = 0; i < jj_2_rtns.length; i++) jj_2_rtns[i] = new JJParserCalls();
  }

  /**
   * Top rule for one source file: an optional package declaration, any number of imports, any
   * number of type declarations, then a final kind-0 token.
   */
  public final static void CompilationUnit() throws ParseError {
    // The basis starts empty and collects the package and imports that every type in the file
    // shares.
    _basisSourceFile = new SourceFile();

    // Without a package declaration the basis keeps no package name, and top-level types get
    // unqualified names.
    if (jj_mask_0[getToken(1).kind]) {
      // a package listed in packagesToSkip ends the parse here
      if (PackageDeclaration()) {
        return;
      }
    }
    else {
      // Recording jj_gen marks choice point 0 as tried at this token, so a later error at the same
      // token can list kind 44 among the expected kinds.
      jj_expLA1[0] = jj_gen;
    }
    while (true) {
      if (jj_mask_1[getToken(1).kind]) {
        ImportDeclaration();
      }
      else {
        jj_expLA1[1] = jj_gen;
        break;
      }
    }
    while (true) {
      if (jj_mask_2[getToken(1).kind]) {
        TypeDeclaration();
      }
      else {
        jj_expLA1[2] = jj_gen;
        break;
      }
    }
    // Requires the kind-0 token; anything else after the last type raises a ParseError listing
    // what could have come next.
    jj_consume_token(0);
    // Clearing both files means the next CompilationUnit starts from a fresh basis.
    _basisSourceFile = null;
    _sourceFile = null;
  }

  /**
   * Returns true when the package is listed in packagesToSkip, telling CompilationUnit to stop;
   * otherwise records the package on the basis and in PackageTable. One or more kind-80 tokens are
   * accepted after the name.
   */
  public final static boolean PackageDeclaration() throws ParseError {
    Name name;

    jj_consume_token(44);
    name = Name();
    while (true) {
      jj_consume_token(80);
      if (!jj_mask_3[getToken(1).kind]) {
        jj_expLA1[3] = jj_gen;
        break;
      }
    }

    // Vector.contains compares with equals on the dotted name, so an entry must be the full name:
    // an entry a.b does not match package a.b.c.
    if (packagesToSkip.contains(name.getQualified())) {
      return true;
    }

    _basisSourceFile.setPackageName(name);
    PackageTable.addPackage(name);
    return false;
  }

  /**
   * Single imports go to addSpecificImport; a name followed by kind 82 and kind 100 goes to
   * addGenericImport. Name stops before that pair because its lookahead needs kind 71 after kind
   * 82: for a 82 b 82 100, Name returns a.b and the branch below consumes 82 and 100.
   */
  public final static void ImportDeclaration() throws ParseError {
    Name name;

    boolean single = true;

    jj_consume_token(36);
    name = Name();
    if (jj_mask_4[getToken(1).kind]) {
      jj_consume_token(82);
      jj_consume_token(100);
      single = false;
    }
    else {
      jj_expLA1[4] = jj_gen;
    }
    while (true) {
      jj_consume_token(80);
      if (!jj_mask_5[getToken(1).kind]) {
        jj_expLA1[5] = jj_gen;
        break;
      }
    }
    if (single) {
      _basisSourceFile.addSpecificImport(name);
    }
    else {
      _basisSourceFile.addGenericImport(name);
    }
  }

  public final static void TypeDeclaration() throws ParseError {
		// Each top-level type gets its own clone of the basis, so the generic imports
		// UnmodifiedClassDeclaration adds for one type stay with that type's SourceFile.
		_sourceFile = (SourceFile) _basisSourceFile.clone();
    // A class is chosen when any run of kinds 13, 29, 47 or 53 is followed by kind 20, with no
    // limit on lookahead length; otherwise a kind in jj_mask_6 starts an interface.
    if (jj_2_1(Integer.MAX_VALUE)) {
      ClassDeclaration();
    }
    else if (jj_mask_6[getToken(1).kind]) {
      InterfaceDeclaration();
    }
    else {
      jj_expLA1[6] = jj_gen;
      // jj_consume_token(-1) can never match a real kind, so it throws a ParseError carrying the
      // expected-token message built from the choice points tried here.
      jj_consume_token(-1);
      throw new ParseError();
    }
  }

  public final static void ClassDeclaration() throws ParseError {
    // Reads the modifiers of a top-level class into bits: kind 13 gives 32, 29 gives 64, 47 gives
    // 2, and 53 is consumed without a bit. The doc comment is fetched before the modifiers so it
    // is the one attached to the declaration's first token.
    Modifiers mods = new Modifiers();
    DocComment jdc = getDocComment();

    while (true) {
      // jj_mask_7 is the union of the four branch masks below; the inner chain then picks the
      // branch and records each mask that did not match.
      if (jj_mask_7[getToken(1).kind]) {
        ;
      }
      else {
        jj_expLA1[7] = jj_gen;
        break;
      }
      if (jj_mask_11[getToken(1).kind]) {
        jj_consume_token(13);
        mods.add(32);
      }
      else {
        jj_expLA1[11] = jj_gen;
        if (jj_mask_10[getToken(1).kind]) {
          jj_consume_token(29);
          mods.add(64);
        }
        else {
          jj_expLA1[10] = jj_gen;
          if (jj_mask_9[getToken(1).kind]) {
            jj_consume_token(47);
            mods.add(2);
          }
          else {
            jj_expLA1[9] = jj_gen;
            if (jj_mask_8[getToken(1).kind]) {
              jj_consume_token(53);
            }
            else {
              jj_expLA1[8] = jj_gen;
              jj_consume_token(-1);
              throw new ParseError();
            }
          }
        }
      }
    }

    // The class is parsed when mods.isPublic() holds or bit 1 is absent from SKIP_MODS. With the
    // default of 9 the other classes are skipped; with SKIP_MODS set to 8 every top-level class is
    // parsed.
    if (mods.isPublic() || (SKIP_MODS & 1) == 0) {
      UnmodifiedClassDeclaration(mods, jdc, null);
    }
    else {
      UnmodifiedClassDeclarationSkip();
    }
  }

  public final static void UnmodifiedClassDeclaration(Modifiers mods, DocComment jdc, ReferenceType parent) throws ParseError {
    // Builds the ClassType for a class header and body. parent is null for a top-level class,
    // which is named from the package; otherwise the name is the parent's qualified name, a dot
    // and the identifier, and the type becomes the parent's inner class. The type is put in
    // TypeTable before the body is read, and afterwards a missing extends becomes JAVA_LANG_OBJECT
    // and a class with no constructor declaration gets a default one.
    ClassType type;
    Name name;
    Name[] names;
    boolean extendsCalled, ctorLinked; 

    extendsCalled = false;
    ctorLinked = false;

    jj_consume_token(20);
    Token t = jj_consume_token(71);

    if (parent == null) {
      // The name comes from the basis package: for package a.b and identifier C the type is named
      // a.b.C.
      Name packageName = _basisSourceFile.getPackageName();

      if (packageName != null) {
        name = new Name(packageName.getQualified() + '.' + t.image);
      }
      else {
        name = new Name(t.image);
      }
      
      type = new ClassType(name, null);

      // we do this so that within the subdecls we can be sure we know
      //  what the class's generic imports are!
      _sourceFile.addGenericImport(name);
    
      // If the class can be loaded from the running classpath, its own name and each superclass
      // name up to the root are added as generic imports. Class.forName also initialises the
      // class; any failure to load or initialise is ignored and parsing goes on.
      try {
        Class c = Class.forName(name.getQualified());
        while (c != null) {
          _sourceFile.addGenericImport(new Name(c.getName()));
          c = c.getSuperclass();
        }
      } catch (ClassNotFoundException cnfe) {
      } catch (Exception e) {
      } catch (Error e) {
      }
    }
    else {
      name = new Name(parent.getQualifiedName() + '.' + t.image);
    
      type = new ClassType(name, parent);
      parent.addInnerClass(type);

      _sourceFile.addGenericImport(name);
    }
    type.setModifiers(mods);
    TypeTable.put(name, type);

    // JAVA_LANG_OBJECT itself must not get a superclass, so it is treated as already extended.
    if (name.equals(JAVA_LANG_OBJECT)) {
      extendsCalled = true;
    }
    
    if (jdc != null) {
      type.setDocComment(jdc);
    }

    // For a nested class this is the clone made for the enclosing top-level type, shared by all of
    // that type's inner types.
    type.setSourceFile(_sourceFile);

    if (jj_mask_12[getToken(1).kind]) {
      jj_consume_token(27);
      Name superName = Name();
      type.setExtends(superName);
      extendsCalled = true;
    }
    else {
      jj_expLA1[12] = jj_gen;
      ;
    }
    if (jj_mask_13[getToken(1).kind]) {
      jj_consume_token(35);
      names = NameList();
      type.setImplementsList(names);
    }
    else {
      jj_expLA1[13] = jj_gen;
      ;
    }
    jj_consume_token(76);
    while (true) {
      if (jj_mask_14[getToken(1).kind]) {
        ;
      }
      else {
        jj_expLA1[14] = jj_gen;
        break;
      }
      // ClassBodyDeclaration returns true for every constructor declaration, including those it
      // skips, so a class whose constructors are all skipped gets no default constructor.
      if (ClassBodyDeclaration(type)) {
        ctorLinked = true;
      }
    }
    jj_consume_token(77);
    while (true) {
      if (jj_mask_15[getToken(1).kind]) {
        ;
      }
      else {
        jj_expLA1[15] = jj_gen;
        break;
      }
      jj_consume_token(80);
    }
    if (!extendsCalled) {
      type.setExtends(JAVA_LANG_OBJECT);
    }
    if (!ctorLinked) {
      // generate a default ctor
      ConstructorMember ctor = new ConstructorMember(type);
      
      Modifiers defaultCtorMods = new Modifiers();
      // The default constructor carries bit 2 and takes the class's simple name as its identifier.
      defaultCtorMods.add(2);
      ctor.setModifiers(defaultCtorMods);
      
      ctor.setIdentifier(type.getName().getLastIdentifier());
      
      DocComment defaultCtorComment = new DocComment();
      defaultCtorComment.setBody("Default constructor");
      ctor.setDocComment(defaultCtorComment);
      
      type.linkConstructor(ctor);
    }
  }

  public final static void UnmodifiedClassDeclarationSkip() throws ParseError {
    // Consumes a class declaration without creating a type, a TypeTable entry or an inner-class
    // link; the extends and implements names are parsed only to move past them and the body is
    // skipped by brace count.
    jj_consume_token(20);
    jj_consume_token(71);

    if (jj_mask_16[getToken(1).kind]) {
      jj_consume_token(27);
      Name();
    }
    else {
      jj_expLA1[16] = jj_gen;
      ;
    }
    if (jj_mask_17[getToken(1).kind]) {
      jj_consume_token(35);
      NameList();
    }
    else {
      jj_expLA1[17] = jj_gen;
      ;
    }
    jj_consume_token(76);
    referenceTypeBodySkip();
    jj_consume_token(77);
    while (true) {
      if (jj_mask_18[getToken(1).kind]) {
        ;
      }
      else {
        jj_expLA1[18] = jj_gen;
        break;
      }
      jj_consume_token(80);
    }
  }

  public final static boolean ClassBodyDeclaration(ClassType parent) throws ParseError {
    // Tries the alternatives in a fixed order: initializer with a two-token lookahead, then nested
    // class, nested interface, constructor and method with unbounded lookahead, and last a field
    // chosen by the next kind alone. Returns true only for the constructor branch.
    boolean ctor = false;
    // jj_2_6 with limit 2 matches an optional kind 50 followed by kind 76, the shape Initializer
    // consumes.
    if (jj_2_6(2)) {
      Initializer();
    }
    else if (jj_2_5(Integer.MAX_VALUE)) {
      NestedClassDeclaration(parent);
    }
    else if (jj_2_4(Integer.MAX_VALUE)) {
      NestedInterfaceDeclaration(parent);
    }
    else if (jj_2_3(Integer.MAX_VALUE)) {
      ConstructorDeclaration(parent);
      ctor = true;
    }
    else if (jj_2_2(Integer.MAX_VALUE)) {
      MethodDeclaration(parent);
    }
    else if (jj_mask_19[getToken(1).kind]) {
      FieldDeclaration(parent);
    }
    else {
      jj_expLA1[19] = jj_gen;
      jj_consume_token(-1);
      throw new ParseError();
    }
    return ctor;
  }

  public final static void NestedClassDeclaration(ReferenceType parent) throws ParseError {
    // Collects the modifiers of a member class (kind 50 gives 16, 13 gives 32, 29 gives 64, 47
    // gives 2, 46 gives 4, 45 gives 8), then records it as an inner class of parent or skips it.
    Modifiers mods = new Modifiers();
    DocComment jdc = getDocComment();

    while (true) {
      if (jj_mask_31[getToken(1).kind]) {
        ;
      }
      else {
        jj_expLA1[31] = jj_gen;
        break;
      }
      if (jj_mask_37[getToken(1).kind]) {
        jj_consume_token(50);
        mods.add(16);
      }
      else {
        jj_expLA1[37] = jj_gen;
        if (jj_mask_36[getToken(1).kind]) {
          jj_consume_token(13);
          mods.add(32);
        }
        else {
          jj_expLA1[36] = jj_gen;
          if (jj_mask_35[getToken(1).kind]) {
            jj_consume_token(29);
            mods.add(64);
          }
          else {
            jj_expLA1[35] = jj_gen;
            if (jj_mask_34[getToken(1).kind]) {
              jj_consume_token(47);
              mods.add(2);
            }
            else {
              jj_expLA1[34] = jj_gen;
              if (jj_mask_33[getToken(1).kind]) {
                jj_consume_token(46);
                mods.add(4);
              }
              else {
                jj_expLA1[33] = jj_gen;
                if (jj_mask_32[getToken(1).kind]) {
                  jj_consume_token(45);
                  mods.add(8);
                }
                else {
                  jj_expLA1[32] = jj_gen;
                  jj_consume_token(-1);
                  throw new ParseError();
                }
              }
            }
          }
        }
      }
    }

    // A class declared in an interface always gets bit 16, whether or not kind 50 was written.
    if (parent instanceof InterfaceType) {
      mods.add(16);
    }

    // With none of the bits in 14, a class inside an interface gets 2 and one inside a class gets
    // 1; with the default SKIP_MODS of 9 the latter is skipped.
    if (!mods.has(PUB_PRO_PRI)) {
      if (parent instanceof InterfaceType) {
        mods.add(2);
      }
      else {
        mods.add(1);
      }
    }

    // With SKIP_MODS of 9, a member class carrying bit 8 from kind 45 is skipped as well.
    if (mods.has(SKIP_MODS)) {
      UnmodifiedClassDeclarationSkip();
    }
    else {
      UnmodifiedClassDeclaration(mods, jdc, parent);
    }
  }

  public final static void NestedInterfaceDeclaration(ReferenceType parent) throws ParseError {
    // Same modifier handling as NestedClassDeclaration, except that kind 50 adds no bit here and
    // bit 16 is added afterwards in every case.
    Modifiers mods = new Modifiers();
    DocComment jdc = getDocComment();

    while (true) {
      if (jj_mask_47[getToken(1).kind]) {
        ;
      }
      else {
        jj_expLA1[47] = jj_gen;
        break;
      }
      if (jj_mask_53[getToken(1).kind]) {
        jj_consume_token(50);
      }
      else {
        jj_expLA1[53] = jj_gen;
        if (jj_mask_52[getToken(1).kind]) {
          jj_consume_token(13);
          mods.add(32);
        }
        else {
          jj_expLA1[52] = jj_gen;
          if (jj_mask_51[getToken(1).kind]) {
            jj_consume_token(29);
            mods.add(64);
          }
          else {
            jj_expLA1[51] = jj_gen;
            if (jj_mask_50[getToken(1).kind]) {
              jj_consume_token(47);
              mods.add(2);
            }
            else {
              jj_expLA1[50] = jj_gen;
              if (jj_mask_49[getToken(1).kind]) {
                jj_consume_token(46);
                mods.add(4);
              }
              else {
                jj_expLA1[49] = jj_gen;
                if (jj_mask_48[getToken(1).kind]) {
                  jj_consume_token(45);
                  mods.add(8);
                }
                else {
                  jj_expLA1[48] = jj_gen;
                  jj_consume_token(-1);
                  throw new ParseError();
                }
              }
            }
          }
        }
      }
    }

    mods.add(16);
    
    if (!mods.has(PUB_PRO_PRI)) {
      if (parent instanceof InterfaceType) {
        mods.add(2);
      }
      else {
        mods.add(1);
      }
    }

    if (mods.has(SKIP_MODS)) {
      UnmodifiedInterfaceDeclarationSkip();
    }
    else {
      UnmodifiedInterfaceDeclaration(mods, jdc, parent);
    }
  }

  public static DocComment getDocComment() throws ParseError {
    // Peeks at the next token and wraps the image of its attached special token, so it must be
    // called before the declaration's first token is consumed. Only the special token linked
    // directly to that token is used; returns null when there is none. The local named token
    // shadows the static field.
    Token token = getToken(1);
    if (token.specialToken != null) {
      return new DocComment(token.specialToken.image);
    }
    return null;
  }

  public final static void Initializer() throws ParseError {
    // Consumes an optional kind 50, a block and any trailing kind-80 tokens; assertion tags that
    // Block may return are discarded.
    if (jj_mask_29[getToken(1).kind]) {
      jj_consume_token(50);
    }
    else {
      jj_expLA1[29] = jj_gen;
      ;
    }
    Block();
    while (true) {
      if (jj_mask_30[getToken(1).kind]) {
        ;
      }
      else {
        jj_expLA1[30] = jj_gen;
        break;
      }
      jj_consume_token(80);
    }
  }

  public final static void ConstructorDeclaration(ClassType parent) throws ParseError {
    // Accepts at most one of kinds 47, 46 or 45 as a modifier, then either skips the whole
    // constructor or builds a ConstructorMember linked to parent before its parameters, throws
    // list and body are read.
    Modifiers mods = new Modifiers();
    DocComment jdc = getDocComment();

    if (jj_mask_91[getToken(1).kind]) {
      if (jj_mask_90[getToken(1).kind]) {
        jj_consume_token(47);
        mods.add(2);
      }
      else {
        jj_expLA1[90] = jj_gen;
        if (jj_mask_89[getToken(1).kind]) {
          jj_consume_token(46);
          mods.add(4);
        }
        else {
          jj_expLA1[89] = jj_gen;
          if (jj_mask_88[getToken(1).kind]) {
            jj_consume_token(45);
            mods.add(8);
          }
          else {
            jj_expLA1[88] = jj_gen;
            jj_consume_token(-1);
            throw new ParseError();
          }
        }
      }
    }
    else {
      jj_expLA1[91] = jj_gen;
      ;
    }
    
    // A constructor with no access bit gets 1, which the default SKIP_MODS of 9 skips.
    if (!mods.has(PUB_PRO_PRI)) {
      mods.add(1);
    }
    
    if (mods.has(SKIP_MODS)) {
      // The skip starts at the name token and runs through the balanced body.
      callableMemberDeclarationSkip();
      return ;
    }

    Token t = jj_consume_token(71);
    ConstructorMember ctor = new ConstructorMember(parent);
    
    ctor.setModifiers(mods);
    ctor.setIdentifier(t.image);

    if (jdc != null) {
      ctor.setDocComment(jdc);
    }

    // Linked before FormalParameters runs, so the parameters are added to a member parent already
    // holds.
    parent.linkConstructor(ctor);
    FormalParameters(ctor);
    if (jj_mask_92[getToken(1).kind]) {
      jj_consume_token(56);
      Name[] names = NameList();
      ctor.setThrowsList(names);
    }
    else {
      jj_expLA1[92] = jj_gen;
      ;
    }
    // Block returns the assertion tags found in the body, or null if there are none.
    DocTag[] assertions = Block();
    while (true) {
      if (jj_mask_93[getToken(1).kind]) {
        ;
      }
      else {
        jj_expLA1[93] = jj_gen;
        break;
      }
      jj_consume_token(80);
    }

    // Assertions become tags on the doc comment; if the constructor had none, a comment with an
    // empty body is created to carry them.
    if (assertions != null) {
      if (jdc == null) {
        jdc = new DocComment();
        jdc.setBody("");
        ctor.setDocComment(jdc);
      }

      for (int i = 0 ; i < assertions.length ; i++) {
        jdc.addTag(assertions[i]);
      }
    }
  }

  public final static void MethodDeclarationLookahead() throws ParseError {
    // Consumes the token sequence the method lookahead scans (modifiers from jj_mask_20, a result
    // type, kind 71, kind 74) without recording modifiers or creating a member.
    while (true) {
      if (jj_mask_20[getToken(1).kind]) {
        ;
      }
      else {
        jj_expLA1[20] = jj_gen;
        break;
      }
      if (jj_mask_28[getToken(1).kind]) {
        jj_consume_token(47);
      }
      else {
        jj_expLA1[28] = jj_gen;
        if (jj_mask_27[getToken(1).kind]) {
          jj_consume_token(46);
        }
        else {
          jj_expLA1[27] = jj_gen;
          if (jj_mask_26[getToken(1).kind]) {
            jj_consume_token(45);
          }
          else {
            jj_expLA1[26] = jj_gen;
            if (jj_mask_25[getToken(1).kind]) {
              jj_consume_token(50);
            }
            else {
              jj_expLA1[25] = jj_gen;
              if (jj_mask_24[getToken(1).kind]) {
                jj_consume_token(13);
              }
              else {
                jj_expLA1[24] = jj_gen;
                if (jj_mask_23[getToken(1).kind]) {
                  jj_consume_token(29);
                }
                else {
                  jj_expLA1[23] = jj_gen;
                  if (jj_mask_22[getToken(1).kind]) {
                    jj_consume_token(41);
                  }
                  else {
                    jj_expLA1[22] = jj_gen;
                    if (jj_mask_21[getToken(1).kind]) {
                      jj_consume_token(53);
                    }
                    else {
                      jj_expLA1[21] = jj_gen;
                      jj_consume_token(-1);
                      throw new ParseError();
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    ResultType();
    jj_consume_token(71);
    jj_consume_token(74);
  }

  public final static void MethodDeclaration(ReferenceType parent) throws ParseError {
    // Parses a method declaration into a MethodMember linked to parent, or skips it when its
    // modifier bits meet SKIP_MODS. Kind 41 adds bit 1024 and kind 53 adds bit 512 alongside the
    // bits the other rules use.
    Modifiers mods = new Modifiers();
    DocComment jdc = getDocComment();
    DocTag[] assertions = null;

    // Methods declared in an interface start with bits 32 and 2 before any written modifiers are
    // added.
    if (parent instanceof InterfaceType) {
      mods.add(32);
      mods.add(2);
    }

    while (true) {
      if (jj_mask_70[getToken(1).kind]) {
        ;
      }
      else {
        jj_expLA1[70] = jj_gen;
        break;
      }
      if (jj_mask_78[getToken(1).kind]) {
        jj_consume_token(47);
        mods.add(2);
      }
      else {
        jj_expLA1[78] = jj_gen;
        if (jj_mask_77[getToken(1).kind]) {
          jj_consume_token(46);
          mods.add(4);
        }
        else {
          jj_expLA1[77] = jj_gen;
          if (jj_mask_76[getToken(1).kind]) {
            jj_consume_token(45);
            mods.add(8);
          }
          else {
            jj_expLA1[76] = jj_gen;
            if (jj_mask_75[getToken(1).kind]) {
              jj_consume_token(50);
              mods.add(16);
            }
            else {
              jj_expLA1[75] = jj_gen;
              if (jj_mask_74[getToken(1).kind]) {
                jj_consume_token(13);
                mods.add(32);
              }
              else {
                jj_expLA1[74] = jj_gen;
                if (jj_mask_73[getToken(1).kind]) {
                  jj_consume_token(29);
                  mods.add(64);
                }
                else {
                  jj_expLA1[73] = jj_gen;
                  if (jj_mask_72[getToken(1).kind]) {
                    jj_consume_token(41);
                    mods.add(1024);
                  }
                  else {
                    jj_expLA1[72] = jj_gen;
                    if (jj_mask_71[getToken(1).kind]) {
                      jj_consume_token(53);
                      mods.add(512);
                    }
                    else {
                      jj_expLA1[71] = jj_gen;
                      jj_consume_token(-1);
                      throw new ParseError();
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    
    // No access bit means bit 1, so with the default SKIP_MODS package-private methods are
    // skipped.
    if (!mods.has(PUB_PRO_PRI)) {
      mods.add(1);
    }
    
    if (mods.has(SKIP_MODS)) {
      // A native or abstract method has no body; callableMemberDeclarationSkip would keep reading
      // into the following members until a brace pair closed, so these are skipped up to the
      // semicolon instead.
      if (mods.isNative() || mods.isAbstract()) {
        skipAllToLastSemicolon();
      }
      else {
        callableMemberDeclarationSkip();
      }
      return ;
    }
    
    TypeWithDim resultType = ResultType();
    MethodMember meth = new MethodMember(parent);

    meth.setModifiers(mods);
    meth.setReturnType(resultType);

    if (jdc != null) {
      meth.setDocComment(jdc);
    }
    
    parent.linkMethod(meth); // add the signature
    // Because the member is already linked, MethodDeclarator sets its identifier, parameters and
    // extra return-type dimensions on the object parent holds.
    MethodDeclarator(meth);
    
    if (jj_mask_79[getToken(1).kind]) {
      jj_consume_token(56);
      Name[] names = NameList();
      meth.setThrowsList(names);
    }
    else {
      jj_expLA1[79] = jj_gen;
      ;
    }
    // Either a body starting with kind 76 or one or more kind-80 tokens must follow; anything else
    // raises a ParseError listing both.
    if (jj_mask_83[getToken(1).kind]) {
      assertions = Block();
      while (true) {
        if (jj_mask_82[getToken(1).kind]) {
          ;
        }
        else {
          jj_expLA1[82] = jj_gen;
          break;
        }
        jj_consume_token(80);
      }
    }
    else {
      jj_expLA1[83] = jj_gen;
      if (jj_mask_81[getToken(1).kind]) {
        while (true) {
          jj_consume_token(80);
          if (!jj_mask_80[getToken(1).kind]) {
            jj_expLA1[80] = jj_gen;
            break;
          }
        }
      }
      else {
        jj_expLA1[81] = jj_gen;
        jj_consume_token(-1);
        throw new ParseError();
      }
    }

    if (assertions != null) {
      if (jdc == null) {
        jdc = new DocComment();
        jdc.setBody("");
        meth.setDocComment(jdc);
      }

      for (int i = 0 ; i < assertions.length ; i++) {
        jdc.addTag(assertions[i]);
      }
    }
  }

  public final static void FieldDeclaration(ReferenceType parent) throws ParseError {
    // Parses a field declaration that may declare several variables. Each variable becomes its own
    // FieldMember with the same doc comment and the same Modifiers object, which is not copied.
    TypeWithDim type;
    Modifiers mods = new Modifiers();
    DocComment jdc = getDocComment();

    // Fields declared in an interface start with bits 2, 16 and 64; written modifiers add kind 57
    // as 128 and kind 61 as 256 next to the usual bits.
    if (parent instanceof InterfaceType) {
      mods.add(2);
      mods.add(16);
      mods.add(64);
    }

    while (true) {
      if (jj_mask_54[getToken(1).kind]) {
        ;
      }
      else {
        jj_expLA1[54] = jj_gen;
        break;
      }
      if (jj_mask_61[getToken(1).kind]) {
        jj_consume_token(47);
        mods.add(2);
      }
      else {
        jj_expLA1[61] = jj_gen;
        if (jj_mask_60[getToken(1).kind]) {
          jj_consume_token(46);
          mods.add(4);
        }
        else {
          jj_expLA1[60] = jj_gen;
          if (jj_mask_59[getToken(1).kind]) {
            jj_consume_token(45);
            mods.add(8);
          }
          else {
            jj_expLA1[59] = jj_gen;
            if (jj_mask_58[getToken(1).kind]) {
              jj_consume_token(50);
              mods.add(16);
            }
            else {
              jj_expLA1[58] = jj_gen;
              if (jj_mask_57[getToken(1).kind]) {
                jj_consume_token(29);
                mods.add(64);
              }
              else {
                jj_expLA1[57] = jj_gen;
                if (jj_mask_56[getToken(1).kind]) {
                  jj_consume_token(57);
                  mods.add(128);
                }
                else {
                  jj_expLA1[56] = jj_gen;
                  if (jj_mask_55[getToken(1).kind]) {
                    jj_consume_token(61);
                    mods.add(256);
                  }
                  else {
                    jj_expLA1[55] = jj_gen;
                    jj_consume_token(-1);
                    throw new ParseError();
                  }
                }
              }
            }
          }
        }
      }
    }

    // No access bit means bit 1, so with the default SKIP_MODS package-private fields are skipped.
    if (!mods.has(PUB_PRO_PRI)) {
      mods.add(1);
    }

    if (mods.has(SKIP_MODS)) {
      UnmodifiedFieldDeclarationSkip();
    }
    else {
      type = Type();
      FieldMember field = new FieldMember(parent);
      if (jdc != null) {
        field.setDocComment(jdc);
      }
      field.setModifiers(mods);
      // Each field receives its own clone of the parsed type, so no two fields share one
      // TypeWithDim object while VariableDeclaratorId adds per-variable dimensions.
      field.setTypeWithDim((TypeWithDim) type.clone());
      parent.linkField(field);
      VariableDeclarator(field);
      while (true) {
        if (jj_mask_62[getToken(1).kind]) {
          ;
        }
        else {
          jj_expLA1[62] = jj_gen;
          break;
        }
        // Kind 81 separates declarators: for int a = 1, b; two FieldMembers named a and b are
        // linked, and the initial value of a is skipped.
        jj_consume_token(81);
        field = new FieldMember(parent);
        if (jdc != null) {
          field.setDocComment(jdc);
        }
        field.setModifiers(mods);
        field.setTypeWithDim((TypeWithDim) type.clone());
        parent.linkField(field);
        VariableDeclarator(field);
      }
      while (true) {
        jj_consume_token(80);
        if (!jj_mask_63[getToken(1).kind]) {
          jj_expLA1[63] = jj_gen;
          break;
        }
      }
    }
  }

  public final static void UnmodifiedFieldDeclarationSkip() throws ParseError {
    // Consumes the type, declarators and initial values of a skipped field without creating any
    // member, then its kind-80 terminators.
    Type();
    VariableDeclaratorSkip();
    while (true) {
      if (jj_mask_64[getToken(1).kind]) {
        ;
      }
      else {
        jj_expLA1[64] = jj_gen;
        break;
      }
      jj_consume_token(81);
      VariableDeclaratorSkip();
    }
    while (true) {
      jj_consume_token(80);
      if (!jj_mask_65[getToken(1).kind]) {
        jj_expLA1[65] = jj_gen;
        break;
      }
    }
  }

  public final static TypeWithDim Type() throws ParseError {
    // Reads a primitive or named type and counts each following kind-78/kind-79 pair as one
    // dimension: a primitive followed by two pairs gives dimension 2.
    TypeWithDim t;
    t = new TypeWithDim();

    if (jj_mask_95[getToken(1).kind]) {
      Name primitiveName = PrimitiveType_javaCC();
      t.setTypeName(primitiveName);
    }
    else {
      jj_expLA1[95] = jj_gen;
      if (jj_mask_94[getToken(1).kind]) {
        Name name = Name();
        t.setTypeName(name);
      }
      else {
        jj_expLA1[94] = jj_gen;
        jj_consume_token(-1);
        throw new ParseError();
      }
    }
    while (true) {
      if (jj_mask_96[getToken(1).kind]) {
        ;
      }
      else {
        jj_expLA1[96] = jj_gen;
        break;
      }
      jj_consume_token(78);
      jj_consume_token(79);
      t.incTypeDim();
    }
    {
      return t;
    }
  }

  public final static Name PrimitiveType_javaCC() throws ParseError {
    // Maps the next token to one of eight Name constants; each mask tests a single kind, in the
    // order boolean, char, byte, short, int, long, float, double.
    if (jj_mask_104[getToken(1).kind]) {
      jj_consume_token(14);
      {
        return Name.BOOLEAN;
      }
    }
    else {
      jj_expLA1[104] = jj_gen;
      if (jj_mask_103[getToken(1).kind]) {
        jj_consume_token(19);
        {
          return Name.CHAR;
        }
      }
      else {
        jj_expLA1[103] = jj_gen;
        if (jj_mask_102[getToken(1).kind]) {
          jj_consume_token(16);
          {
            return Name.BYTE;
          }
        }
        else {
          jj_expLA1[102] = jj_gen;
          if (jj_mask_101[getToken(1).kind]) {
            jj_consume_token(49);
            {
              return Name.SHORT;
            }
          }
          else {
            jj_expLA1[101] = jj_gen;
            if (jj_mask_100[getToken(1).kind]) {
              jj_consume_token(38);
              {
                return Name.INT;
              }
            }
            else {
              jj_expLA1[100] = jj_gen;
              if (jj_mask_99[getToken(1).kind]) {
                jj_consume_token(40);
                {
                  return Name.LONG;
                }
              }
              else {
                jj_expLA1[99] = jj_gen;
                if (jj_mask_98[getToken(1).kind]) {
                  jj_consume_token(31);
                  {
                    return Name.FLOAT;
                  }
                }
                else {
                  jj_expLA1[98] = jj_gen;
                  if (jj_mask_97[getToken(1).kind]) {
                    jj_consume_token(25);
                    {
                      return Name.DOUBLE;
                    }
                  }
                  else {
                    jj_expLA1[97] = jj_gen;
                    jj_consume_token(-1);
                    throw new ParseError();
                  }
                }
              }
            }
          }
        }
      }
    }
  }

  public final static TypeWithDim ResultType() throws ParseError {
    // Kind 60 yields a type named Name.VOID with no dimensions; any kind in jj_mask_105 is handed
    // to Type.
    if (jj_mask_106[getToken(1).kind]) {
      jj_consume_token(60);
      TypeWithDim voidType = new TypeWithDim();
      voidType.setTypeName(Name.VOID);
      {
        return voidType;
      }
    }
    else {
      jj_expLA1[106] = jj_gen;
      if (jj_mask_105[getToken(1).kind]) {
        TypeWithDim type = Type();
        {
          return type;
        }
      }
      else {
        jj_expLA1[105] = jj_gen;
        jj_consume_token(-1);
        throw new ParseError();
      }
    }
  }

  public final static void VariableDeclarator(FieldMember field) throws ParseError {
    // Sets the field's name and any array dimensions after it, then skips an initial value if kind
    // 83 follows; the value itself is not recorded.
    VariableDeclaratorId(field);
    if (jj_mask_68[getToken(1).kind]) {
      jj_consume_token(83);
      variableInitializer();
    }
    else {
      jj_expLA1[68] = jj_gen;
      ;
    }
  }

  public final static void VariableDeclaratorId(Assignable as) throws ParseError {
    // Used for fields and parameters through Assignable; each kind-78/kind-79 pair after the name
    // adds one dimension to that variable.
    Token t = jj_consume_token(71);
    as.setIdentifier(t.image);
    while (true) {
      if (jj_mask_69[getToken(1).kind]) {
        ;
      }
      else {
        jj_expLA1[69] = jj_gen;
        break;
      }
      jj_consume_token(78);
      jj_consume_token(79);
      as.incTypeDim();
    }
  }

  static void variableInitializer() throws ParseError {
		// Skips an initial value by peeking and consuming until kind 81 or kind 80 appears outside
		// all nesting, leaving that token for the caller's separator or terminator loop. For a =
		// f(1, 2), b; the comma inside the call is met with parens at 1 and passed over, and the
		// scan stops at the comma before b. EOF first throws ParseError.
		int braces = 0;
		int parens = 0;
		Token t;
		
		while (true) {
			t = getToken(1);
			if (t.kind == EOF) {
				System.err.println("Unexpected end of file.");
        throw new ParseError();
			}
			if (t.kind == 76) {
        ++braces;
      }
			else if (t.kind == 77) {
        --braces;
      }
			else if (t.kind == 74) {
        ++parens;
      }
			else if (t.kind == 75) {
        --parens;
      }
			else if ((t.kind == 81 && braces == 0 && parens == 0) ||
							 (t.kind == 80 && braces == 0 && parens == 0)) {
        break ;
      }
			getNextToken();
		}
  }

  public final static void VariableDeclaratorSkip() throws ParseError {
    // Consumes one declarator of a skipped field: its name, dimension pairs and an optional
    // initial value.
    jj_consume_token(71);
    while (true) {
      if (jj_mask_66[getToken(1).kind]) {
        ;
      }
      else {
        jj_expLA1[66] = jj_gen;
        break;
      }
      jj_consume_token(78);
      jj_consume_token(79);
    }
    if (jj_mask_67[getToken(1).kind]) {
      jj_consume_token(83);
      variableInitializer();
    }
    else {
      jj_expLA1[67] = jj_gen;
      ;
    }
  }

  public final static void MethodDeclarator(MethodMember meth) throws ParseError {
    // Sets the method's name and reads its parameters, then counts dimension pairs written after
    // the parameter list into the return type, so int f()[] gets one extra return dimension.
    Token t;

    t = jj_consume_token(71);
    meth.setIdentifier(t.image);
    
    FormalParameters(meth);
    while (true) {
      if (jj_mask_84[getToken(1).kind]) {
        ;
      }
      else {
        jj_expLA1[84] = jj_gen;
        break;
      }
      jj_consume_token(78);
      jj_consume_token(79);
      meth.incReturnTypeDim();
    }
  }

  public final static void InterfaceDeclaration() throws ParseError {
    // Reads top-level interface modifiers, kind 13 as bit 32 and kind 47 as bit 2; the same
    // public-or-bit-1 test as ClassDeclaration then chooses between parsing and skipping.
    Modifiers mods = new Modifiers();
    DocComment jdc = getDocComment();

    while (true) {
      if (jj_mask_38[getToken(1).kind]) {
        ;
      }
      else {
        jj_expLA1[38] = jj_gen;
        break;
      }
      if (jj_mask_40[getToken(1).kind]) {
        jj_consume_token(13);
        mods.add(32);
      }
      else {
        jj_expLA1[40] = jj_gen;
        if (jj_mask_39[getToken(1).kind]) {
          jj_consume_token(47);
          mods.add(2);
        }
        else {
          jj_expLA1[39] = jj_gen;
          jj_consume_token(-1);
          throw new ParseError();
        }
      }
    }
    if (mods.isPublic() || (SKIP_MODS & 1) == 0) {
      UnmodifiedInterfaceDeclaration(mods, jdc, null);
    }
    else {
      UnmodifiedInterfaceDeclarationSkip();
    }
  }

  public final static void UnmodifiedInterfaceDeclarationSkip() throws ParseError {
    // Consumes an interface declaration without registering a type; its extends list is read with
    // NameList only to move past it.
    jj_consume_token(39);
    jj_consume_token(71);

    if (jj_mask_41[getToken(1).kind]) {
      jj_consume_token(27);
      NameList();
    }
    else {
      jj_expLA1[41] = jj_gen;
      ;
    }
    jj_consume_token(76);
    referenceTypeBodySkip();
    jj_consume_token(77);
    while (true) {
      if (jj_mask_42[getToken(1).kind]) {
        ;
      }
      else {
        jj_expLA1[42] = jj_gen;
        break;
      }
      jj_consume_token(80);
    }
  }

  public final static void UnmodifiedInterfaceDeclaration(Modifiers mods, DocComment jdc, ReferenceType parent) throws ParseError {
    // Builds the InterfaceType, registers it in TypeTable and, for a nested one, with its parent,
    // then reads the extends list and the members. Unlike classes, no superclass names are loaded
    // and no default superclass or constructor is added.
    InterfaceType inter;
    Name name;
    Name[] extendsNames;

    jj_consume_token(39);
    Token t = jj_consume_token(71);

    if (parent == null) {
      // Reads the package from the per-type clone, which carries the same package name as the
      // basis.
      Name packageName = _sourceFile.getPackageName();

      if (packageName != null) {
        name = new Name(packageName.getQualified() + '.' + t.image);
      }
      else {
        name = new Name(t.image);
      }
  
      inter = new InterfaceType(name, null);
    }
    else {
      name = new Name(parent.getQualifiedName() + '.' + t.image);

      inter = new InterfaceType(name, parent);
      parent.addInnerClass(inter);
    }
    inter.setModifiers(mods);
    TypeTable.put(name, inter);

    if (jdc != null) {
      inter.setDocComment(jdc);
    }

    // As for classes, the type's own name is added as a generic import before any member is
    // parsed.
    _sourceFile.addGenericImport(name);
		inter.setSourceFile(_sourceFile);

    if (jj_mask_43[getToken(1).kind]) {
      jj_consume_token(27);
      extendsNames = NameList();
      inter.setExtendsList(extendsNames);
    }
    else {
      jj_expLA1[43] = jj_gen;
      ;
    }
    jj_consume_token(76);
    while (true) {
      if (jj_mask_44[getToken(1).kind]) {
        ;
      }
      else {
        jj_expLA1[44] = jj_gen;
        break;
      }
      InterfaceMemberDeclaration(inter);
    }
    jj_consume_token(77);
    while (true) {
      if (jj_mask_45[getToken(1).kind]) {
        ;
      }
      else {
        jj_expLA1[45] = jj_gen;
        break;
      }
      jj_consume_token(80);
    }
  }

  public final static void InterfaceMemberDeclaration(InterfaceType parent) throws ParseError {
    // Interface members are tried as nested class, nested interface, method, then field by mask;
    // an initializer or constructor shape matches none of the lookaheads and ends in the field
    // branch or a ParseError.
    if (jj_2_9(Integer.MAX_VALUE)) {
      NestedClassDeclaration(parent);
    }
    else if (jj_2_8(Integer.MAX_VALUE)) {
      NestedInterfaceDeclaration(parent);
    }
    else if (jj_2_7(Integer.MAX_VALUE)) {
      MethodDeclaration(parent);
    }
    else if (jj_mask_46[getToken(1).kind]) {
      FieldDeclaration(parent);
    }
    else {
      jj_expLA1[46] = jj_gen;
      jj_consume_token(-1);
      throw new ParseError();
    }
  }

  public final static Name Name() throws ParseError {
    // Joins identifiers separated by kind 82 into one dotted name. The two-token lookahead goes on
    // only when kind 82 is followed by kind 71, so a trailing 82 100 as in a generic import stays
    // unconsumed.
    Token t = jj_consume_token(71);
    StringBuffer result = new StringBuffer(t.image);
    while (jj_2_10(2)) {
      jj_consume_token(82);
      t = jj_consume_token(71);
      result.append('.' + t.image);
    }
    {
      return new Name(result.toString());
    }
  }

  public final static Name[] NameList() throws ParseError {
    // Reads one or more names separated by kind 81 and returns them in source order as an array.
    Vector v = new Vector(8, 4);

    v.addElement(Name());
    while (true) {
      if (jj_mask_107[getToken(1).kind]) {
        ;
      }
      else {
        jj_expLA1[107] = jj_gen;
        break;
      }
      jj_consume_token(81);
      v.addElement(Name());
    }

    Name[] vector = new Name[v.size()];

    v.copyInto(vector);

    {
      return vector;
    }
  }

  public final static void FormalParameters(CallableMember meth) throws ParseError {
    // Reads kind 74, zero or more parameters separated by kind 81, then kind 75, adding each
    // Parameter to meth in order.
    jj_consume_token(74);
    if (jj_mask_86[getToken(1).kind]) {
      meth.addParameter(FormalParameter(meth));
      while (true) {
        if (jj_mask_85[getToken(1).kind]) {
          ;
        }
        else {
          jj_expLA1[85] = jj_gen;
          break;
        }
        jj_consume_token(81);
        meth.addParameter(FormalParameter(meth));
      }
    }
    else {
      jj_expLA1[86] = jj_gen;
      ;
    }
    jj_consume_token(75);
  }

  public final static Parameter FormalParameter(CallableMember meth) throws ParseError {
    // A leading kind 29 becomes a Modifiers object holding bit 64; without it the parameter gets
    // no Modifiers here.
    TypeWithDim fpType;
    Modifiers mods;
    Parameter param = new Parameter(meth);

    if (jj_mask_87[getToken(1).kind]) {
      jj_consume_token(29);
      mods = new Modifiers();
      mods.add(64);
      param.setModifiers(mods);
    }
    else {
      jj_expLA1[87] = jj_gen;
      ;
    }
    fpType = Type();
    param.setTypeWithDim(fpType);

    VariableDeclaratorId(param);
    {
      return param;
    }
  }

  public final static DocTag[] Block() throws ParseError {
    // Consumes a brace-delimited body and returns the assertion tags blockStatement found in it,
    // or null.
    DocTag[] tags;
    jj_consume_token(76);
    tags = blockStatement();
    jj_consume_token(77);
    { return tags ; }
  }

  static DocTag[] blockStatement() throws ParseError {
		// Scans a body whose opening kind-76 token is already consumed, counting braces from 1 and
		// stopping with the matching kind-77 token unconsumed. A token whose image equals
		// ASSERTION_CLASS_NAME, followed by kind 82 and then PRE_METHOD_NAME or POST_METHOD_NAME,
		// is read as an assertion whose condition becomes a DocTag; every other token is passed
		// over.
		Vector v = null;
		int braces = 1;
    Token t;
		
		while (true) {
			t = getToken(1);
      checkUnexpectedEOF(t);
      if (t.image.equals(ASSERTION_CLASS_NAME)) {
        getNextToken();
        t = getToken(1);
        checkUnexpectedEOF(t);
        // Only the sequence class name, kind 82, pre or post name counts; if another token follows
        // the class name, it falls through to the brace counting below and is consumed normally.
        if (t.kind == 82) {
          getNextToken();
          t = getToken(1);
          checkUnexpectedEOF(t);
          
          String assType = null;
          
          if (t.image.equals(PRE_METHOD_NAME)) {
            assType = PRE_METHOD_NAME;
          }
          else if (t.image.equals(POST_METHOD_NAME)) {
            assType = POST_METHOD_NAME;
          }
          
          if (assType != null) {
            getNextToken(); // skip the method name
            getNextToken(); // skip "("
            
            if (v == null) {
              v = new Vector();
            }

            // The tag text is the assertion type, a space and the condition; getAssertionCondition
            // leaves the statement's kind-80 token next.
            v.addElement(new DocTag(assType + " " + getAssertionCondition()));
            // Consumes that kind-80 token, then continue restarts the scan at the following
            // statement.
            getNextToken();
            continue ;
          }
        }
      }

			// Braces start at 1 because Block consumed the opening one; the break leaves the
			// matching closing brace for Block's jj_consume_token(77).
			if (t.kind == 76) {
        ++braces;
      }
			if (t.kind == 77) {
				if (--braces == 0) {
          break ;
        }
      }
			getNextToken();
		}
		// Returns null rather than an empty array when the body holds no assertions; both callers
		// test for null.
		if (v != null) {
      DocTag[] tags = new DocTag[v.size()];
      v.copyInto(tags);
      return tags;
    }
    else {
      return null;
    }
  }

  static void checkUnexpectedEOF(Token t) throws ParseError {
    // Prints a message and throws ParseError when the peeked token has kind EOF.
    if (t.kind == EOF) {
      System.err.println("Unexpected end of file.");
      throw new ParseError();
    }
  }

  static String getAssertionCondition() throws ParseError {
    // Rebuilds the first argument of an assertion call as text, with parens starting at 1 because
    // the opening parenthesis is already consumed. For x > 0, msg the tokens x, > and 0 are
    // appended with one space between them from their columns, the comma sets set, and the scan
    // goes on to the kind-80 token, returning x > 0.
    StringBuffer contract = new StringBuffer();
    int parens = 1;
    int braces = 0;
    Token t;

    // once set, nothing further is appended to the condition
    boolean set = false;

		while (true) {
			t = getToken(1);
      checkUnexpectedEOF(t);

			// The statement ends at a kind-80 token at depth zero, which requires the call's
			// closing parenthesis to have been seen.
			if (t.kind == 80 && parens == 0 && braces == 0) {
        break;
      }

      // A kind-81 token at the call's own depth ends the condition, so a second argument such as a
      // message is left out.
      if (t.kind == 81 && parens == 1 && braces == 0) {
        set = true;
      }
			else if (t.kind == 76) {
        ++braces;
      }
			else if (t.kind == 77) {
        --braces;
      }
			else if (t.kind == 74) {
        ++parens;
      }
			else if (t.kind == 75) {
				if (--parens == 0) {
          set = true;
        }
      }

      if (!set) {
        contract.append(t.image);

        // Spacing is copied from source positions; a token followed by one on another line gets a
        // single space.
        int spaces = getSpaceAmount(t, getToken(2));
        for (int i = 0 ; i < spaces ; ++i) {
          contract.append(' ');
        }
      }

			getNextToken();
		}

    return contract.toString();
  }

  public static final Token getNextToken() throws ParseError {
    // Advances token one link, fetching from the token manager only at the end of the chain so
    // tokens already read by lookahead are reused, and bumps jj_gen so older choice-point records
    // no longer match.
    if (token.next != null) {
      token = token.next;
    }
    else {
      token = token.next = ParserTokenManager.getNextToken();
    }
    jj_gen++;
    return token;
  }

  public static final Token getToken(int index) throws ParseError {
    // Peeks index tokens ahead without consuming: getToken(1) is the next token and getToken(0)
    // the current one. Tokens fetched here are linked into the chain for later consumption.
    Token t = lookingAhead ? jj_scanpos : token;
    for (int i = 0; i < index; i++) {
      if (t.next != null) t = t.next;
      else t = t.next = ParserTokenManager.getNextToken();
    }
    return t;
  }

  private static final Token jj_consume_token(int kind) throws ParseError {
    // Advances one token and checks its kind. On mismatch token stays advanced but jj_gen is not
    // bumped, so the choice points recorded at the previous token still match jj_gen when
    // jj_token_error_setup gathers expected kinds.
    if (token.next != null) {
      token = token.next;
    }
    else {
      token = token.next = ParserTokenManager.getNextToken();
    }
    if (token.kind == kind) {
      jj_gen++;
      return token;
    }
    String message = jj_token_error_setup(token, kind);
    throw new ParseError(message);
  }

  private static final boolean jj_scan_token(int kind) throws ParseError {
    // Moves the lookahead cursor one token and returns true on mismatch, the inverted sense every
    // jj_3 scanner uses. jj_la drops only when the cursor passes the frontier jj_lastpos, so
    // tokens already scanned in this lookahead cost nothing again.
    if (jj_scanpos == jj_lastpos) {
      jj_la--;
      if (jj_scanpos.next == null) {
        jj_lastpos = jj_scanpos = jj_scanpos.next = ParserTokenManager.getNextToken();
      }
      else {
        jj_lastpos = jj_scanpos = jj_scanpos.next;
      }
    }
    else {
      jj_scanpos = jj_scanpos.next;
    }
    // In rescan mode i ends one more than the number of links from token to jj_scanpos and is
    // reported as this kind's position; if jj_scanpos cannot be reached from token nothing is
    // reported.
    if (jj_rescan) {
      int i = 1;
      Token tok = token;
      while (tok != null && tok != jj_scanpos) {
        i++;
        tok = tok.next;
      }
      if (tok != null) jj_add_error_token(kind, i);
    }
    return (jj_scanpos.kind != kind);
  }

  private final static boolean jj_3_1() throws ParseError {
    // Scans any run of kinds 13, 29, 47 or 53 followed by kind 20, the class shape TypeDeclaration
    // looks for. In every scanner, jj_la at 0 with the cursor at the frontier means the budget is
    // spent and the scan counts as a match.
    Token xsp;
    while (true) {
      xsp = jj_scanpos;
      // A failed repetition restores the cursor, so the tokens it tried are scanned again by the
      // next element.
      if (jj_3R_33()) { jj_scanpos = xsp; break; }
      if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    }
    if (jj_scan_token(20)) return true;
    return false;
  }

  private final static boolean jj_3_10() throws ParseError {
    // Kind 82 followed by kind 71; Name uses it with a limit of 2 to decide whether a dotted name
    // goes on.
    if (jj_scan_token(82)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    if (jj_scan_token(71)) return true;
    return false;
  }

  private final static boolean jj_3R_90() throws ParseError {
    // Named-type alternative of jj_3R_88, a dotted name scanned by jj_3R_36.
    if (jj_3R_36()) return true;
    return false;
  }

  private final static boolean jj_3R_89() throws ParseError {
    if (jj_3R_92()) return true;
    return false;
  }

  private final static boolean jj_3R_88() throws ParseError {
    // Scans a type the way Type reads one: a primitive through jj_3R_92 or else a dotted name,
    // then any number of kind-78/kind-79 pairs.
    Token xsp;
    xsp = jj_scanpos;
    if (jj_3R_89()) {
    jj_scanpos = xsp;
    if (jj_3R_90()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    } else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    while (true) {
      xsp = jj_scanpos;
      if (jj_3R_91()) { jj_scanpos = xsp; break; }
      if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    }
    return false;
  }

  private final static boolean jj_3R_87() throws ParseError {
    if (jj_3R_88()) return true;
    return false;
  }

  private final static boolean jj_3R_47() throws ParseError {
    // Result type for the method lookahead: kind 60 or a type, as ResultType accepts.
    Token xsp;
    xsp = jj_scanpos;
    if (jj_3R_86()) {
    jj_scanpos = xsp;
    if (jj_3R_87()) return true;
    }
    return false;
  }

  private final static boolean jj_3R_86() throws ParseError {
    if (jj_scan_token(60)) return true;
    return false;
  }

  private final static boolean jj_3_8() throws ParseError {
    // Nested interface inside an interface: modifiers from jj_3R_40 followed by kind 39.
    Token xsp;
    while (true) {
      xsp = jj_scanpos;
      if (jj_3R_40()) { jj_scanpos = xsp; break; }
      if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    }
    if (jj_scan_token(39)) return true;
    return false;
  }

  private final static boolean jj_3_7() throws ParseError {
    // Method shape inside an interface, shared with jj_3_2 through jj_3R_34.
    if (jj_3R_34()) return true;
    return false;
  }

  private final static boolean jj_3_6() throws ParseError {
    // Initializer shape through jj_3R_39, run by ClassBodyDeclaration with a limit of 2.
    if (jj_3R_39()) return true;
    return false;
  }

  private final static boolean jj_3_5() throws ParseError {
    // Nested class inside a class: modifiers from jj_3R_38 followed by kind 20.
    Token xsp;
    while (true) {
      xsp = jj_scanpos;
      if (jj_3R_38()) { jj_scanpos = xsp; break; }
      if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    }
    if (jj_scan_token(20)) return true;
    return false;
  }

  private final static boolean jj_3_4() throws ParseError {
    // Nested interface inside a class: modifiers from jj_3R_37 followed by kind 39.
    Token xsp;
    while (true) {
      xsp = jj_scanpos;
      if (jj_3R_37()) { jj_scanpos = xsp; break; }
      if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    }
    if (jj_scan_token(39)) return true;
    return false;
  }

  private final static boolean jj_3_3() throws ParseError {
    // Constructor shape: at most one of kinds 47, 46 or 45, a dotted name, then kind 74, matching
    // what ConstructorDeclaration reads.
    Token xsp;
    xsp = jj_scanpos;
    if (jj_3R_35()) jj_scanpos = xsp;
    else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    if (jj_3R_36()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    if (jj_scan_token(74)) return true;
    return false;
  }

  private final static boolean jj_3R_81() throws ParseError {
    // Each scanner from here to jj_3R_45 that calls jj_scan_token once matches a single kind and
    // serves as one alternative of a modifier or primitive-type choice.
    if (jj_scan_token(50)) return true;
    return false;
  }

  private final static boolean jj_3R_80() throws ParseError {
    if (jj_scan_token(45)) return true;
    return false;
  }

  private final static boolean jj_3R_79() throws ParseError {
    if (jj_scan_token(46)) return true;
    return false;
  }

  private final static boolean jj_3R_78() throws ParseError {
    if (jj_scan_token(47)) return true;
    return false;
  }

  private final static boolean jj_3R_77() throws ParseError {
    if (jj_scan_token(45)) return true;
    return false;
  }

  private final static boolean jj_3R_76() throws ParseError {
    if (jj_scan_token(46)) return true;
    return false;
  }

  private final static boolean jj_3R_75() throws ParseError {
    if (jj_scan_token(47)) return true;
    return false;
  }

  private final static boolean jj_3R_74() throws ParseError {
    if (jj_scan_token(29)) return true;
    return false;
  }

  private final static boolean jj_3R_73() throws ParseError {
    if (jj_scan_token(13)) return true;
    return false;
  }

  private final static boolean jj_3R_72() throws ParseError {
    if (jj_scan_token(50)) return true;
    return false;
  }

  private final static boolean jj_3R_71() throws ParseError {
    if (jj_scan_token(45)) return true;
    return false;
  }

  private final static boolean jj_3R_70() throws ParseError {
    if (jj_scan_token(46)) return true;
    return false;
  }

  private final static boolean jj_3R_69() throws ParseError {
    if (jj_scan_token(47)) return true;
    return false;
  }

  private final static boolean jj_3R_68() throws ParseError {
    if (jj_scan_token(29)) return true;
    return false;
  }

  private final static boolean jj_3R_67() throws ParseError {
    if (jj_scan_token(13)) return true;
    return false;
  }

  private final static boolean jj_3R_66() throws ParseError {
    if (jj_scan_token(50)) return true;
    return false;
  }

  private final static boolean jj_3R_65() throws ParseError {
    if (jj_scan_token(80)) return true;
    return false;
  }

  private final static boolean jj_3R_64() throws ParseError {
    // Matches kind 76; the lines below then zero the budget and move the cursor to the frontier,
    // so every enclosing check sees a spent budget and returns success without scanning the block
    // body.
    if (jj_scan_token(76)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    // lookahead ends once the opening brace has matched
    jj_la = 0;
    jj_scanpos = jj_lastpos;
    return false;
  }

  private final static boolean jj_3R_63() throws ParseError {
    if (jj_scan_token(50)) return true;
    return false;
  }

  private final static boolean jj_3R_62() throws ParseError {
    if (jj_scan_token(45)) return true;
    return false;
  }

  private final static boolean jj_3R_61() throws ParseError {
    if (jj_scan_token(46)) return true;
    return false;
  }

  private final static boolean jj_3R_60() throws ParseError {
    if (jj_scan_token(47)) return true;
    return false;
  }

  private final static boolean jj_3R_59() throws ParseError {
    if (jj_scan_token(29)) return true;
    return false;
  }

  private final static boolean jj_3R_58() throws ParseError {
    if (jj_scan_token(13)) return true;
    return false;
  }

  private final static boolean jj_3R_57() throws ParseError {
    if (jj_scan_token(50)) return true;
    return false;
  }

  private final static boolean jj_3R_100() throws ParseError {
    if (jj_scan_token(25)) return true;
    return false;
  }

  private final static boolean jj_3R_99() throws ParseError {
    if (jj_scan_token(31)) return true;
    return false;
  }

  private final static boolean jj_3R_98() throws ParseError {
    if (jj_scan_token(40)) return true;
    return false;
  }

  private final static boolean jj_3R_97() throws ParseError {
    if (jj_scan_token(38)) return true;
    return false;
  }

  private final static boolean jj_3R_96() throws ParseError {
    if (jj_scan_token(49)) return true;
    return false;
  }

  private final static boolean jj_3R_95() throws ParseError {
    if (jj_scan_token(16)) return true;
    return false;
  }

  private final static boolean jj_3R_94() throws ParseError {
    if (jj_scan_token(19)) return true;
    return false;
  }

  private final static boolean jj_3R_93() throws ParseError {
    if (jj_scan_token(14)) return true;
    return false;
  }

  private final static boolean jj_3R_92() throws ParseError {
    // Tries the eight primitive kinds in turn, restoring the cursor before each try; returns true
    // only when none matches.
    Token xsp;
    xsp = jj_scanpos;
    if (jj_3R_93()) {
    jj_scanpos = xsp;
    if (jj_3R_94()) {
    jj_scanpos = xsp;
    if (jj_3R_95()) {
    jj_scanpos = xsp;
    if (jj_3R_96()) {
    jj_scanpos = xsp;
    if (jj_3R_97()) {
    jj_scanpos = xsp;
    if (jj_3R_98()) {
    jj_scanpos = xsp;
    if (jj_3R_99()) {
    jj_scanpos = xsp;
    if (jj_3R_100()) return true;
    }
    }
    }
    }
    }
    }
    }
    return false;
  }

  private final static boolean jj_3R_56() throws ParseError {
    if (jj_scan_token(45)) return true;
    return false;
  }

  private final static boolean jj_3R_55() throws ParseError {
    if (jj_scan_token(46)) return true;
    return false;
  }

  private final static boolean jj_3R_54() throws ParseError {
    if (jj_scan_token(47)) return true;
    return false;
  }

  private final static boolean jj_3R_53() throws ParseError {
    if (jj_scan_token(29)) return true;
    return false;
  }

  private final static boolean jj_3R_52() throws ParseError {
    if (jj_scan_token(13)) return true;
    return false;
  }

  private final static boolean jj_3R_51() throws ParseError {
    if (jj_scan_token(50)) return true;
    return false;
  }

  private final static boolean jj_3R_50() throws ParseError {
    if (jj_scan_token(45)) return true;
    return false;
  }

  private final static boolean jj_3R_49() throws ParseError {
    if (jj_scan_token(46)) return true;
    return false;
  }

  private final static boolean jj_3R_48() throws ParseError {
    if (jj_scan_token(47)) return true;
    return false;
  }

  private final static boolean jj_3R_46() throws ParseError {
    // Method modifier alternatives, kinds 47, 46, 45, 50, 13, 29, 41 and 53, the same set
    // MethodDeclaration consumes.
    Token xsp;
    xsp = jj_scanpos;
    if (jj_3R_78()) {
    jj_scanpos = xsp;
    if (jj_3R_79()) {
    jj_scanpos = xsp;
    if (jj_3R_80()) {
    jj_scanpos = xsp;
    if (jj_3R_81()) {
    jj_scanpos = xsp;
    if (jj_3R_82()) {
    jj_scanpos = xsp;
    if (jj_3R_83()) {
    jj_scanpos = xsp;
    if (jj_3R_84()) {
    jj_scanpos = xsp;
    if (jj_3R_85()) return true;
    }
    }
    }
    }
    }
    }
    }
    return false;
  }

  private final static boolean jj_3R_85() throws ParseError {
    if (jj_scan_token(53)) return true;
    return false;
  }

  private final static boolean jj_3R_84() throws ParseError {
    if (jj_scan_token(41)) return true;
    return false;
  }

  private final static boolean jj_3R_83() throws ParseError {
    if (jj_scan_token(29)) return true;
    return false;
  }

  private final static boolean jj_3R_82() throws ParseError {
    if (jj_scan_token(13)) return true;
    return false;
  }

  private final static boolean jj_3R_45() throws ParseError {
    if (jj_scan_token(53)) return true;
    return false;
  }

  private final static boolean jj_3R_44() throws ParseError {
    if (jj_scan_token(47)) return true;
    return false;
  }

  private final static boolean jj_3R_43() throws ParseError {
    if (jj_scan_token(29)) return true;
    return false;
  }

  private final static boolean jj_3R_42() throws ParseError {
    if (jj_scan_token(13)) return true;
    return false;
  }

  private final static boolean jj_3R_41() throws ParseError {
    // Modifier alternatives for a class inside an interface: kinds 50, 13, 29, 47, 46 and 45.
    Token xsp;
    xsp = jj_scanpos;
    if (jj_3R_72()) {
    jj_scanpos = xsp;
    if (jj_3R_73()) {
    jj_scanpos = xsp;
    if (jj_3R_74()) {
    jj_scanpos = xsp;
    if (jj_3R_75()) {
    jj_scanpos = xsp;
    if (jj_3R_76()) {
    jj_scanpos = xsp;
    if (jj_3R_77()) return true;
    }
    }
    }
    }
    }
    return false;
  }

  private final static boolean jj_3R_40() throws ParseError {
    // Modifier alternatives for an interface inside an interface, the same six kinds as jj_3R_41.
    Token xsp;
    xsp = jj_scanpos;
    if (jj_3R_66()) {
    jj_scanpos = xsp;
    if (jj_3R_67()) {
    jj_scanpos = xsp;
    if (jj_3R_68()) {
    jj_scanpos = xsp;
    if (jj_3R_69()) {
    jj_scanpos = xsp;
    if (jj_3R_70()) {
    jj_scanpos = xsp;
    if (jj_3R_71()) return true;
    }
    }
    }
    }
    }
    return false;
  }

  private final static boolean jj_3R_39() throws ParseError {
    // Initializer shape: optional kind 50, kind 76, then any kind-80 tokens, though jj_3R_64 has
    // already ended the scan by then.
    Token xsp;
    xsp = jj_scanpos;
    if (jj_3R_63()) jj_scanpos = xsp;
    else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    if (jj_3R_64()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    while (true) {
      xsp = jj_scanpos;
      if (jj_3R_65()) { jj_scanpos = xsp; break; }
      if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    }
    return false;
  }

  private final static boolean jj_3R_38() throws ParseError {
    // Modifier alternatives for a class inside a class, the set NestedClassDeclaration consumes.
    Token xsp;
    xsp = jj_scanpos;
    if (jj_3R_57()) {
    jj_scanpos = xsp;
    if (jj_3R_58()) {
    jj_scanpos = xsp;
    if (jj_3R_59()) {
    jj_scanpos = xsp;
    if (jj_3R_60()) {
    jj_scanpos = xsp;
    if (jj_3R_61()) {
    jj_scanpos = xsp;
    if (jj_3R_62()) return true;
    }
    }
    }
    }
    }
    return false;
  }

  private final static boolean jj_3R_37() throws ParseError {
    // Modifier alternatives for an interface inside a class, the set NestedInterfaceDeclaration
    // consumes.
    Token xsp;
    xsp = jj_scanpos;
    if (jj_3R_51()) {
    jj_scanpos = xsp;
    if (jj_3R_52()) {
    jj_scanpos = xsp;
    if (jj_3R_53()) {
    jj_scanpos = xsp;
    if (jj_3R_54()) {
    jj_scanpos = xsp;
    if (jj_3R_55()) {
    jj_scanpos = xsp;
    if (jj_3R_56()) return true;
    }
    }
    }
    }
    }
    return false;
  }

  private final static boolean jj_3R_36() throws ParseError {
    // Dotted name: kind 71 followed by any number of kind-82/kind-71 pairs.
    if (jj_scan_token(71)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    Token xsp;
    while (true) {
      xsp = jj_scanpos;
      if (jj_3_10()) { jj_scanpos = xsp; break; }
      if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    }
    return false;
  }

  private final static boolean jj_3R_35() throws ParseError {
    // The single optional access modifier of the constructor shape: kind 47, 46 or 45.
    Token xsp;
    xsp = jj_scanpos;
    if (jj_3R_48()) {
    jj_scanpos = xsp;
    if (jj_3R_49()) {
    jj_scanpos = xsp;
    if (jj_3R_50()) return true;
    }
    }
    return false;
  }

  private final static boolean jj_3R_34() throws ParseError {
    // Method shape: any modifiers from jj_3R_46, a result type, kind 71 and kind 74.
    Token xsp;
    while (true) {
      xsp = jj_scanpos;
      if (jj_3R_46()) { jj_scanpos = xsp; break; }
      if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    }
    if (jj_3R_47()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    if (jj_scan_token(71)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    if (jj_scan_token(74)) return true;
    return false;
  }

  private final static boolean jj_3R_33() throws ParseError {
    // Top-level class modifier alternatives: kinds 13, 29, 47 and 53.
    Token xsp;
    xsp = jj_scanpos;
    if (jj_3R_42()) {
    jj_scanpos = xsp;
    if (jj_3R_43()) {
    jj_scanpos = xsp;
    if (jj_3R_44()) {
    jj_scanpos = xsp;
    if (jj_3R_45()) return true;
    }
    }
    }
    return false;
  }

  private final static boolean jj_3_9() throws ParseError {
    // Nested class inside an interface: modifiers from jj_3R_41 followed by kind 20.
    Token xsp;
    while (true) {
      xsp = jj_scanpos;
      if (jj_3R_41()) { jj_scanpos = xsp; break; }
      if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    }
    if (jj_scan_token(20)) return true;
    return false;
  }

  private final static boolean jj_3R_91() throws ParseError {
    // One array dimension pair, kind 78 then kind 79.
    if (jj_scan_token(78)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    if (jj_scan_token(79)) return true;
    return false;
  }

  public final static void enable_tracing() {
  }

  public final static void disable_tracing() {
  }

  private static final String jj_token_error_setup(Token current, int kind) throws ParseError {
    // Builds the parse error message for a token that did not match: the expected set is the
    // wanted kind plus the masks of all choice points that failed at this token, then the
    // lookahead sequences replayed by jj_rescan_token. Also fills error_line, error_column and
    // error_string.
    jj_errortokens.removeAllElements();
    boolean[] la1tokens = new boolean[120];
    boolean[] mask = null;
    for (int i = 0; i < 120; i++) {
      la1tokens[i] = false;
    }
    // A negative kind, as passed by the jj_consume_token(-1) calls, adds nothing here; the
    // expected kinds then come from the choice points alone.
    if (kind >= 0) {
      la1tokens[kind] = true;
    }
    for (int i = 0; i < 108; i++) {
      // Only choice points that failed at this exact token count, because their stored jj_gen
      // equals the current one.
      if (jj_expLA1[i] == jj_gen) {
        switch (i) {
          case 0: mask = jj_mask_0; break;
          case 1: mask = jj_mask_1; break;
          case 2: mask = jj_mask_2; break;
          case 3: mask = jj_mask_3; break;
          case 4: mask = jj_mask_4; break;
          case 5: mask = jj_mask_5; break;
          case 6: mask = jj_mask_6; break;
          case 7: mask = jj_mask_7; break;
          case 8: mask = jj_mask_8; break;
          case 9: mask = jj_mask_9; break;
          case 10: mask = jj_mask_10; break;
          case 11: mask = jj_mask_11; break;
          case 12: mask = jj_mask_12; break;
          case 13: mask = jj_mask_13; break;
          case 14: mask = jj_mask_14; break;
          case 15: mask = jj_mask_15; break;
          case 16: mask = jj_mask_16; break;
          case 17: mask = jj_mask_17; break;
          case 18: mask = jj_mask_18; break;
          case 19: mask = jj_mask_19; break;
          case 20: mask = jj_mask_20; break;
          case 21: mask = jj_mask_21; break;
          case 22: mask = jj_mask_22; break;
          case 23: mask = jj_mask_23; break;
          case 24: mask = jj_mask_24; break;
          case 25: mask = jj_mask_25; break;
          case 26: mask = jj_mask_26; break;
          case 27: mask = jj_mask_27; break;
          case 28: mask = jj_mask_28; break;
          case 29: mask = jj_mask_29; break;
          case 30: mask = jj_mask_30; break;
          case 31: mask = jj_mask_31; break;
          case 32: mask = jj_mask_32; break;
          case 33: mask = jj_mask_33; break;
          case 34: mask = jj_mask_34; break;
          case 35: mask = jj_mask_35; break;
          case 36: mask = jj_mask_36; break;
          case 37: mask = jj_mask_37; break;
          case 38: mask = jj_mask_38; break;
          case 39: mask = jj_mask_39; break;
          case 40: mask = jj_mask_40; break;
          case 41: mask = jj_mask_41; break;
          case 42: mask = jj_mask_42; break;
          case 43: mask = jj_mask_43; break;
          case 44: mask = jj_mask_44; break;
          case 45: mask = jj_mask_45; break;
          case 46: mask = jj_mask_46; break;
          case 47: mask = jj_mask_47; break;
          case 48: mask = jj_mask_48; break;
          case 49: mask = jj_mask_49; break;
          case 50: mask = jj_mask_50; break;
          case 51: mask = jj_mask_51; break;
          case 52: mask = jj_mask_52; break;
          case 53: mask = jj_mask_53; break;
          case 54: mask = jj_mask_54; break;
          case 55: mask = jj_mask_55; break;
          case 56: mask = jj_mask_56; break;
          case 57: mask = jj_mask_57; break;
          case 58: mask = jj_mask_58; break;
          case 59: mask = jj_mask_59; break;
          case 60: mask = jj_mask_60; break;
          case 61: mask = jj_mask_61; break;
          case 62: mask = jj_mask_62; break;
          case 63: mask = jj_mask_63; break;
          case 64: mask = jj_mask_64; break;
          case 65: mask = jj_mask_65; break;
          case 66: mask = jj_mask_66; break;
          case 67: mask = jj_mask_67; break;
          case 68: mask = jj_mask_68; break;
          case 69: mask = jj_mask_69; break;
          case 70: mask = jj_mask_70; break;
          case 71: mask = jj_mask_71; break;
          case 72: mask = jj_mask_72; break;
          case 73: mask = jj_mask_73; break;
          case 74: mask = jj_mask_74; break;
          case 75: mask = jj_mask_75; break;
          case 76: mask = jj_mask_76; break;
          case 77: mask = jj_mask_77; break;
          case 78: mask = jj_mask_78; break;
          case 79: mask = jj_mask_79; break;
          case 80: mask = jj_mask_80; break;
          case 81: mask = jj_mask_81; break;
          case 82: mask = jj_mask_82; break;
          case 83: mask = jj_mask_83; break;
          case 84: mask = jj_mask_84; break;
          case 85: mask = jj_mask_85; break;
          case 86: mask = jj_mask_86; break;
          case 87: mask = jj_mask_87; break;
          case 88: mask = jj_mask_88; break;
          case 89: mask = jj_mask_89; break;
          case 90: mask = jj_mask_90; break;
          case 91: mask = jj_mask_91; break;
          case 92: mask = jj_mask_92; break;
          case 93: mask = jj_mask_93; break;
          case 94: mask = jj_mask_94; break;
          case 95: mask = jj_mask_95; break;
          case 96: mask = jj_mask_96; break;
          case 97: mask = jj_mask_97; break;
          case 98: mask = jj_mask_98; break;
          case 99: mask = jj_mask_99; break;
          case 100: mask = jj_mask_100; break;
          case 101: mask = jj_mask_101; break;
          case 102: mask = jj_mask_102; break;
          case 103: mask = jj_mask_103; break;
          case 104: mask = jj_mask_104; break;
          case 105: mask = jj_mask_105; break;
          case 106: mask = jj_mask_106; break;
          case 107: mask = jj_mask_107; break;
          default: break;
        }
        for (int j = 0; j < 120; j++) {
          if (mask[j]) {
            la1tokens[j] = true;
          }
        }
      }
    }
    // Kind 0 is listed without the trailing ellipsis the other kinds get.
    if (la1tokens[0]) {
      jj_errortokens.addElement(tokenImage[0] + " ");
    }
    for (int i = 1; i < 120; i++) {
      if (la1tokens[i]) {
        jj_errortokens.addElement(tokenImage[i] + " ...");
      }
    }
    jj_endpos = 0;
    jj_maxsize = 1;
    // Replaying the lookaheads that reached past this token adds multi-token sequences to the
    // expected list; the closing (0, 0) call flushes the last sequence still being built.
    jj_rescan_token();
    jj_add_error_token(0, 0);
    expected_tokens = new String[jj_errortokens.size()];
    for (int i = 0; i < jj_errortokens.size(); i++) {
      expected_tokens[i] = (String) jj_errortokens.elementAt(i);
    }
    error_line = current.beginLine;
    error_column = current.beginColumn;
    error_string = "";
    Token t = current;
    // Shows at most jj_maxsize tokens starting at the offending one, stopping at a kind-0 token;
    // substring(1) drops the leading space.
    for (int i = 0; i < jj_maxsize; i++) {
      if (t.kind == 0) {
        error_string = error_string + " " + tokenImage[0];
        break;
      }
      error_string = error_string + " " + t.image;
      t = t.next;
    }
    error_string = error_string.substring(1);
    // token_error is an instance method, so the message is built through the saved instance.
    return jj_me.token_error();
  }

  protected String token_error() {
    // Formats the message with Settings.nl as line separator: the position, the escaped offending
    // text, and each expected entry on its own line, with the heading in singular form when there
    // is exactly one.
    StringBuffer buffer = new StringBuffer();
    buffer.append(Settings.nl);
    buffer.append("Parse error at line " + error_line + ", column " + error_column + ".  Encountered:" + Settings.nl);
    buffer.append("    \"" + jj_add_escapes(error_string) + "\"" + Settings.nl);
    buffer.append(Settings.nl);
    if (expected_tokens.length == 1) {
      buffer.append("Was expecting:" + Settings.nl);
    }
    else {
      buffer.append("Was expecting one of:" + Settings.nl);
    }
    for (int i = 0; i < expected_tokens.length; i++) {
      buffer.append("    " + expected_tokens[i] + Settings.nl);
    }
    return buffer.toString();
  }

  static final String jj_add_escapes(String str) {
    // Escapes a string for display: named escapes for backspace, tab, newline, form feed, carriage
    // return, both quotes and backslash, printable ASCII unchanged, anything else as a four-digit
    // hex escape. Character 127 gives 0000 plus 7f, whose last four characters 007f make the
    // escape.
    String retval = "";
    for (int i = 0; i < str.length(); i++) {
      char ch = str.charAt(i);
      if (ch == '\b') {
        retval = retval + "\\b";
      }
      else if (ch == '\t') {
        retval = retval + "\\t";
      }
      else if (ch == '\n') {
        retval = retval + "\\n";
      }
      else if (ch == '\f') {
        retval = retval + "\\f";
      }
      else if (ch == '\r') {
        retval = retval + "\\r";
      }
      else if (ch == '"') {
        retval = retval + "\\\"";
      }
      else if (ch == '\'') {
        retval = retval + "\\'";
      }
      else if (ch == '\\') {
        retval = retval + "\\\\";
      }
      else if (ch >= ' ' && ch <= '~') {
        retval = retval + ch;
      }
      else {
        String hex = "0000" + Integer.toString(ch, 16);
        retval = retval + "\\u" + hex.substring(hex.length() - 4, hex.length());
      }
    }
    return retval;
  }

  private static void jj_rescan_token() throws ParseError {
    // Replays each saved lookahead whose recorded reach lies beyond jj_gen, from its saved start
    // token with its saved limit, while jj_rescan makes jj_scan_token report the kinds it tests;
    // the scanners' own results are ignored.
    jj_rescan = true;
    for (int i = 0; i < 10; i++) {
      JJParserCalls p = jj_2_rtns[i];
      do {
        if (p.gen > jj_gen) {
          jj_la = p.arg;
          jj_lastpos = jj_scanpos = p.first;
          switch (i) {
            case 0: jj_3_1(); break;
            case 1: jj_3_2(); break;
            case 2: jj_3_3(); break;
            case 3: jj_3_4(); break;
            case 4: jj_3_5(); break;
            case 5: jj_3_6(); break;
            case 6: jj_3_7(); break;
            case 7: jj_3_8(); break;
            case 8: jj_3_9(); break;
            case 9: jj_3_10(); break;
            default: break;
          }
        }
        p = p.next;
      } while (p != null);
    }
    jj_rescan = false;
  }

  private static void jj_add_error_token(int kind, int pos) {
    // Builds the kind sequences reported during rescan. A kind at the position right after the
    // current end extends the sequence; any other position first turns the sequence into a line of
    // token images (ending in ... unless its last kind is 0), adds it if new, then cuts back to
    // pos and stores the kind there. Calls (71, 1), (74, 2), then (0, 0) add one two-kind line and
    // raise jj_maxsize to 2.
    if (pos >= 100) return;
    if (pos == jj_endpos + 1) {
      jj_lasttokens[jj_endpos++] = kind;
    } else if (jj_endpos != 0) {
      if (jj_endpos > jj_maxsize) {
        jj_maxsize = jj_endpos;
      }
      String entry = "";
      for (int i = 0; i < jj_endpos; i++) {
        entry = entry + tokenImage[jj_lasttokens[i]] + " ";
      }
      if (jj_lasttokens[jj_endpos - 1] != 0) {
        entry = entry + "...";
      }
      boolean exists = false;
      for (Enumeration e = jj_errortokens.elements(); e.hasMoreElements();) {
        if (entry.equals((String) e.nextElement())) {
          exists = true;
        }
      }
      if (!exists) jj_errortokens.addElement(entry);
      if (pos != 0) jj_lasttokens[(jj_endpos = pos) - 1] = kind;
    }
  }

  private static final boolean jj_2_1(int xla) throws ParseError {
    // Every jj_2_N starts cursor and frontier at the current token with a budget of xla new
    // tokens, runs its scanner, saves the attempt for error reporting and returns true when the
    // scanner matched.
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    boolean retval = !jj_3_1();
    jj_save(0, xla);
    return retval;
  }

  private static final boolean jj_2_2(int xla) throws ParseError {
    // Method shape inside a class, used by ClassBodyDeclaration after the constructor test.
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    boolean retval = !jj_3_2();
    jj_save(1, xla);
    return retval;
  }

  private static final boolean jj_3_2() throws ParseError {
    // Same method shape as jj_3_7, reached through a separate lookahead record.
    if (jj_3R_34()) return true;
    return false;
  }

  private static final boolean jj_2_3(int xla) throws ParseError {
    // Constructor lookahead for ClassBodyDeclaration, unbounded.
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    boolean retval = !jj_3_3();
    jj_save(2, xla);
    return retval;
  }

  private static final boolean jj_2_4(int xla) throws ParseError {
    // Nested interface lookahead for ClassBodyDeclaration, unbounded.
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    boolean retval = !jj_3_4();
    jj_save(3, xla);
    return retval;
  }

  private static final boolean jj_2_5(int xla) throws ParseError {
    // Nested class lookahead for ClassBodyDeclaration, unbounded.
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    boolean retval = !jj_3_5();
    jj_save(4, xla);
    return retval;
  }

  private static final boolean jj_2_6(int xla) throws ParseError {
    // Initializer lookahead, called with a limit of 2.
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    boolean retval = !jj_3_6();
    jj_save(5, xla);
    return retval;
  }

  private static final boolean jj_2_7(int xla) throws ParseError {
    // Method lookahead for InterfaceMemberDeclaration, unbounded.
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    boolean retval = !jj_3_7();
    jj_save(6, xla);
    return retval;
  }

  private static final boolean jj_2_8(int xla) throws ParseError {
    // Nested interface lookahead for InterfaceMemberDeclaration, unbounded.
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    boolean retval = !jj_3_8();
    jj_save(7, xla);
    return retval;
  }

  private static final boolean jj_2_9(int xla) throws ParseError {
    // Nested class lookahead for InterfaceMemberDeclaration, unbounded.
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    boolean retval = !jj_3_9();
    jj_save(8, xla);
    return retval;
  }

  private static final boolean jj_2_10(int xla) throws ParseError {
    // Continuation test for Name, called with a limit of 2.
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    boolean retval = !jj_3_10();
    jj_save(9, xla);
    return retval;
  }

  private static void jj_save(int index, int xla) {
    // Walks this lookahead's chain past records still ahead of the current token, appending a new
    // record if the chain runs out, and stores the start token, the limit and gen = jj_gen plus
    // the tokens fetched (xla - jj_la). At jj_gen 10 a limit-2 scan that fetched both tokens
    // leaves jj_la at 0 and gen 12.
    JJParserCalls p = jj_2_rtns[index];
    while (p.gen > jj_gen) {
      if (p.next == null) { p = p.next = new JJParserCalls(); break; }
      p = p.next;
    }
    // With a limit of Integer.MAX_VALUE, jj_gen + xla wraps, but Java int arithmetic is modular,
    // so subtracting jj_la still yields jj_gen plus the number of tokens fetched.
    p.gen = jj_gen + xla - jj_la; 
    p.first = token;
    p.arg = xla;
  }

}
