/*
 * Writes the HTML documentation set from the parsed type model: one page per reference type, one
 * page per package, a package index, an alphabetical index with one thumb page per letter, a class
 * hierarchy page and a search page. begin() drives the run. It opens a writer per type under
 * Settings.OUTPUT_DIR and hands it to outputReferenceType, which calls the heading, hierarchy,
 * summary, doc comment, cross-reference, member and footer writers in a fixed order; htmlEnd
 * closes the writer. Links between pages come from FilenameTable, and a name with no filename
 * there is printed as plain text. Static flags set by init(Vector) steer sorting, CSS use,
 * version/author output and the index, so init must run before begin.
 */
package norbevia;

import COM.objectspace.jgl.OrderedMap;
import COM.objectspace.jgl.OrderedMapIterator;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Holds no instance state. Every setting lives in static fields shared by all instances, and each
 * page writer takes the PrintWriter it must write to as a parameter.
 */
public class HTMLGenerator implements Generator
{
    private static final Date CURRENT_DATE = new Date();

    /**
     * Built once when the class is initialised, so every page written in one run carries the same
     * timestamp: the time the class was loaded, not the time each page was written.
     */
    static final String HTML_COMMENT_HEADER =
        "<!-- Automatically generated with " + "norbevia" + " " + "Version 1.0.7"
            + " on " + new Date() + " -->";
    /**
     * Horizontal rule used to separate the navigation bars, headings and footers on every
     * generated page.
     */
    static final String HTML_HR_TAG = "<HR SIZE=1 ALIGN=left WIDTH=\"98%\">";
    /**
     * Anchor name for the top of a page. HTML_ANCHOR_TOP_TAG defines it right after the body tag,
     * and the "Top" link in HTML_TABLE_MEMBER_TAIL points at "#_top_".
     */
    static final String TOP = "_top_";
    static final String TOP_QUOTED = "\"" + TOP + "\"";
    static final String HTML_ANCHOR_TOP_TAG =
        "<A NAME=" + TOP_QUOTED + "></A>";

    // HTML tag strings
    static String HTML_BODY_TAG;
    /**
     * Has no initializer in this class. Its value at the time makePackageRest runs is written
     * after a '#' as the background colour of the Classes, Interfaces, Exceptions and Errors
     * heading rows on package pages. HTML_BODY_TAG and HTML_TABLE_TAG are likewise only read here.
     */
    static String HTML_TABLE_BGCOLOR;
    /**
     * Must stay declared above the header strings. Static initializers run in textual order, so a
     * header built before this assignment would embed the text "null" in place of the colour.
     */
    static String HTML_TABLE_BGCOLOR2 = "00ccff";
    static String HTML_TABLE_TAG;
    /**
     * Section banner: a full-width one-row table with the title in bold. The banners in this group
     * differ only in their title, and the Summary banner starts with <P> where the others start
     * with <BR>.
     */
    static String HTML_TABLE_HEADER_FIELDS =
        "<BR><TABLE BGCOLOR=\"#" + HTML_TABLE_BGCOLOR2 + "\""
            + " WIDTH=100% CELLSPACING=0 CELLPADDING=1 BORDER=0> "
            + "<TR> <TD><FONT FACE=\"arial,helvetica\" SIZE=+1>"
            + "<B>&nbsp;&nbsp;"
            + "Fields" + "</B></FONT></TD> "
            + "</TR> </TABLE>";
    static String HTML_TABLE_HEADER_CONSTRUCTORS =
        "<BR><TABLE BGCOLOR=\"#" + HTML_TABLE_BGCOLOR2 + "\""
            + " WIDTH=100% CELLSPACING=0 CELLPADDING=1 BORDER=0> "
            + "<TR> <TD><FONT FACE=\"arial,helvetica\" SIZE=+1>"
            + "<B>&nbsp;&nbsp;"
            + "Constructors" + "</B></FONT></TD> "
            + "</TR> </TABLE>";
    static String HTML_TABLE_HEADER_METHODS =
        "<BR><TABLE BGCOLOR=\"#" + HTML_TABLE_BGCOLOR2 + "\""
            + " WIDTH=100% CELLSPACING=0 CELLPADDING=1 BORDER=0> "
            + "<TR> <TD><FONT FACE=\"arial,helvetica\" SIZE=+1>"
            + "<B>&nbsp;&nbsp;"
            + "Methods" + "</B></FONT></TD> "
            + "</TR> </TABLE>";
    static String HTML_TABLE_HEADER_XREF =
        "<BR><TABLE BGCOLOR=\"#" + HTML_TABLE_BGCOLOR2 + "\""
            + " WIDTH=100% CELLSPACING=0 CELLPADDING=1 BORDER=0> "
            + "<TR> <TD><FONT FACE=\"arial,helvetica\" SIZE=+1>"
            + "<B>&nbsp;&nbsp;"
            + "Cross Reference" + "</B></FONT></TD> "
            + "</TR> </TABLE>";
    static String HTML_TABLE_HEADER_SUMMARY =
        "<P><TABLE BGCOLOR=\"#" + HTML_TABLE_BGCOLOR2 + "\""
            + " WIDTH=100% CELLSPACING=0 CELLPADDING=1 BORDER=0> "
            + "<TR> <TD><FONT FACE=\"arial,helvetica\" SIZE=+1>"
            + "<B>&nbsp;&nbsp;"
            + "Summary" + "</B></FONT></TD> "
            + "</TR> </TABLE>";

    /**
     * Opens a two-column table whose left cell holds the member heading. The caller writes the
     * heading and then HTML_TABLE_MEMBER_TAIL, which closes the cell. The right cell links to
     * "#_Summary_", the anchor htmlSummary writes, and to the top anchor.
     */
    static String HTML_TABLE_MEMBER_HEAD =
        "<TABLE WIDTH=100% CELLSPACING=0 CELLPADDING=1 BORDER=0> <TR> "
            + "<TD WIDTH=80%>";
    static String HTML_TABLE_MEMBER_TAIL =
        "</TD> <TD ALIGN=right WIDTH=20%> "
            + "<FONT SIZE=\"-2\"><A HREF=\"#_Summary_\">"
            + "Summary" + "</A> &nbsp;|&nbsp; <A HREF=#" + TOP + ">"
            + "Top" + "</A></FONT> </TD> </TR> </TABLE>";

    // Bullets shown next to member names.
    final static String HTML_SPECIAL_CHAR = "&middot;";
    /**
     * Every bullet is the same middle dot in a different font colour. This lets a reader tell
     * fields, static fields, constructors, methods and static methods apart at a glance.
     */
    final static String HTML_FIELD_BULLET =
        "<FONT COLOR=\"#FF00FF\">" + HTML_SPECIAL_CHAR + "</FONT>";
    final static String HTML_FIELD_STATIC_BULLET =
        "<FONT COLOR=\"#0000FF\">" + HTML_SPECIAL_CHAR + "</FONT>";
    final static String HTML_CONSTRUCTOR_BULLET =
        "<FONT COLOR=\"#FFCC00\">" + HTML_SPECIAL_CHAR + "</FONT>";
    final static String HTML_METHOD_BULLET =
        "<FONT COLOR=\"#FF0000\">" + HTML_SPECIAL_CHAR + "</FONT>";
    final static String HTML_METHOD_STATIC_BULLET =
        "<FONT COLOR=\"#00DD00\">" + HTML_SPECIAL_CHAR + "</FONT>";

    /**
     * Defines the anchor class "nound": black text without underline. htmlHeading writes it only
     * when _bUseCSS is set, and name2html_nounder emits links carrying CLASS=nound that rely on it
     * for their look.
     */
    private static final String CSS_STYLE =
        "<STYLE TYPE=\"text/css\"> <!-- "
            + "A.nound {text-decoration:none; color:black} -->"
            + " </STYLE>";

    private static final String CSS_NOUNDER_CLASS = "CLASS=nound";

    /** Controlled by "-sort" compiler option */
    static boolean _bSortMembers;

    /** Controlled by "-noindex" compiler option */
    static boolean _bShowIndex = true;

    /** Controlled by "-notree" compiler option */
    static boolean _bShowTree;

    /** Controlled by "-version" compiler option */
    static boolean _bShowVersion;

    /** Controlled by "-author" compiler option */
    static boolean _bShowAuthor;

    /** Controlled by the "-nocss" compiler option */
    static boolean _bUseCSS;

    /**
     * Longest cross-reference list that is still printed in full. A list of 30 entries is shown,
     * while 31 or more collapse to the single word "Many".
     */
    public static final int LIMIT = 30;

    public HTMLGenerator()
    {
    };

    /**
     * Builds "Type.member()" for a cross-reference entry. The signature must contain '(': the text
     * before it becomes the link label, and the full signature becomes the anchor. For signature
     * "parse(String)" on a type with a page, the result is "Simple.<A
     * HREF=\"file#parse(String)\">parse()</A>". Without a page, it is plain "Simple.parse()".
     */
    private String nameSig2html(NameSignaturePair nsp)
    {
        // Remove '()' and following from signature
        int method_pos = nsp.signature.indexOf('(');
        String identifier = nsp.signature.substring(0, method_pos);

        String filename = FilenameTable.get(nsp.name);
        if (filename != null)
            return nsp.name.getSimple() + "."
                + "<A HREF=\"" + filename + "#" + nsp.signature + "\">"
                + identifier + "()"
                + "</A>";

        return nsp.name.getSimple() + "." + identifier + "()";
    }

    /**
     * Opens the page file for one named package, using the filename FilenameTable derives from the
     * qualified package name. makePackageRest writes the whole page into that writer and closes
     * it.
     */
    private void makeIndividualPackage(Package p)
    {
        String str_package_name = p.getName().getQualified();
        PrintWriter out = null;
        try {
            String filename = Settings.OUTPUT_DIR + File.separatorChar +
                FilenameTable.getPackageFilename(str_package_name);

            out = new PrintWriter(
                new BufferedWriter(
                    new FileWriter(filename)));
        }
        catch (IOException e) {
            // A failure to open the file is reported on standard output and is not rethrown.
            System.out.println(e);
        }

        makePackageRest(p, out);
    }

    /**
     * Walks the hierarchy depth-first. Each key is a type Name and each value is the OrderedMap of
     * its direct subtypes. A child is printed right after its parent and indented one unit deeper,
     * and the recursion ends at a type whose map is empty.
     */
    private void showTreeLevel(PrintWriter out, OrderedMap map, int level)
    {
        // The level starts at 1 from makeTree, so direct subtypes of the root get one 5-space
        // unit, their subtypes two units, and so on.
        for (OrderedMapIterator im = map.begin(); !im.atEnd(); im.advance()) {
            Name name = (Name) im.key();
            printTabs(out, level);
            out.println(name2html(name, null, true, false));
            OrderedMap sub_map = (OrderedMap) im.value();
            showTreeLevel(out, sub_map, level + 1);
        }
    }

    /**
     * Writes the "See Also" list for one doc comment. The tags form a chain linked by next and
     * prev; the code walks to the end of the next-chain and then prints following prev links. Each
     * entry is one of three things: copied HTML, a link into another type's page, or a link to an
     * anchor on the current page.
     */
    void makeSeeTag(PrintWriter out, DocTag see_tag, ReferenceType reftype)
    {
        out.println("<P> <B>See Also:</B>");

        // Get last see
        while (see_tag.next != null)
            see_tag = see_tag.next;

        // Output order is the reverse of next-chain order, because the walk goes backwards from
        // the tail.
        while (see_tag != null) {
            String value = see_tag.getRestFromWord(1);
            if (value != null) {
                // For text starting with '<', output is copied through the second '>'. For "<a
                // href=\"x\">L</a>", the first '>' closes the opening tag and the second closes
                // "</a>", so the whole link is kept. With no second '>', nothing is printed.
                if (value.charAt(0) == '<') {
                    // assume HTML link
                    int pos = value.indexOf('>', value.indexOf('>') + 1);
                    if (pos != -1)
                        out.println(value.substring(0, pos + 1));
                }
                else {
                    String rest = null; // member part, if any
                    String str;        // type part
                    // When the text contains ')', the reference is everything up to and including
                    // it. This keeps a method reference with spaces in its parameter list whole,
                    // as in "Foo#bar(int x)". Otherwise only the first word is used.
                    int method_pos = value.indexOf(')');
                    if (method_pos != -1)
                        str = value.substring(0, method_pos + 1);
                    else
                        str = see_tag.getFirstWord();
                    // A '#' splits the type from the member: "Foo#bar(int)" gives type "Foo" and
                    // member "bar(int)". "#bar" gives an empty type, so the member is linked on
                    // the current page. Text with ')' but no '#', such as "bar(int)", is also
                    // treated as a member of the current page.
                    int pos = str.indexOf('#');
                    if (pos != -1) {
                        rest = str.substring(pos + 1);
                        str = str.substring(0, pos);
                    }
                    else if (method_pos != -1) {
                        rest = str;
                        str = "";
                    }

                    // A named type is reduced to identifier characters and dots, then resolved
                    // against the owning type's source file so that a simple name can find an
                    // imported type.
                    if (str.length() != 0) {
                        Name name = new Name(removeNonIdentifierChars(str));
                        name = TypeTable.resolve(name, reftype.getSourceFile());

                        // A type the table knows only as UnknownType gets a local anchor built
                        // from the original text. A known type with no member part links to the
                        // type's page. A known type with a member part links to that page's member
                        // anchor.
                        if (TypeTable.get(name) instanceof UnknownType)
                            makeSeeTagLocal(out, str);
                        else if (rest == null)
                            out.print(name2html(name, null, false, false));
                        else {
                            String filename = FilenameTable.get(name);

                            // The label drops the parameter list: "bar(int)" becomes label "bar",
                            // while the anchor keeps the full "bar(int)" so it matches the NAME
                            // written from the member's signature.
                            String field = rest;
                            method_pos = rest.indexOf('(');
                            if (method_pos != -1)
                                field = rest.substring(0, method_pos);

                            if (filename != null)
                                out.print("<A HREF=\"" + filename + "#" + rest + "\">" +
                                    field + "</A>");
                            else
                                out.print(name.getSimple() + "." + field);
                        }
                    }
                    else
                        makeSeeTagLocal(out, rest);

                    // A separator follows an entry only while an earlier tag remains on the prev
                    // chain, so the last entry printed has no trailing comma.
                    if (see_tag.prev != null)
                        out.print(", ");
                }
            }

            // Get previous see
            see_tag = see_tag.prev;
        } // while tags left
    }  // makeSeeTag

    /**
     * Writes one Throws entry per exception tag, again walking backwards from the tail of the
     * next-chain. The first word is taken as the exception type and resolved against the owner's
     * source file. The text from word 2 on is the description. A tag missing either part is
     * skipped.
     */
    void makeExceptionTag(PrintWriter out, DocTag exception_tag, ReferenceType reftype)
    {
        // Get last exception
        while (exception_tag.next != null)
            exception_tag = exception_tag.next;

        while (exception_tag != null) {
            String value1 = exception_tag.getFirstWord();
            String value2 = exception_tag.getRestFromWord(2);
            if (value1 != null && value2 != null) {
                Name name = new Name(removeNonIdentifierChars(value1));
                name = TypeTable.resolve(name, reftype.getSourceFile());

                out.println("<DT> <B>Throws:</B> "
                    + name2html(name, null, false, false));
                out.println("<DD> " + value2);
            }

            // Get previous exception
            exception_tag = exception_tag.prev;
        }
    }

    /**
     * Writes everything on a type page up to and including the large title. The writer's first two
     * lines are comments written before <HTML>, and CSS_STYLE also goes before <HTML> when
     * enabled. Any type that is not a ClassType is labelled "Interface" in both the title and the
     * heading.
     */
    void htmlHeading(ReferenceType reftype, PrintWriter out)
    {
        // comment header
        out.println(HTML_COMMENT_HEADER);
        out.println("<!-- " + reftype.getQualifiedName() +
            " | Do not remove or edit this line! -->");

        if (_bUseCSS)
            out.println(CSS_STYLE);

        out.println("<HTML>");

        out.println("<HEAD>");
        out.println("<TITLE>");
        if (reftype instanceof ClassType)
            out.print("  Class ");
        else
            out.print("  Interface ");

        out.println(reftype.getQualifiedName());
        out.println("</TITLE>");
        out.println("</HEAD>");

        out.println(HTML_BODY_TAG);
        out.println(HTML_ANCHOR_TOP_TAG);

        out.println("<PRE>");
        // A source file without a package declaration links "This Package" to the default package
        // page, which makeAllPackages writes only when that package has members.
        Name package_name = reftype.getSourceFile().getPackageName();
        String package_filename;
        if (package_name != null)
            package_filename = FilenameTable.getPackageFilename(package_name.getQualified());
        else
            package_filename = FilenameTable.getDefaultPackageFilename();
        out.println("<A HREF=\"" + FilenameTable.getPackageIndexFilename()
            + "\">All Packages</A>"
            + "  <A HREF=\"" + package_filename
            + "\">This Package</A>"
            + "  <A HREF=\"" + FilenameTable.getTreeFilename()
            + "\">Class Hierarchy</A>"
            + "  <A HREF=\"" + FilenameTable.getSearchFilename()
            + "\">Class Search</A>"
            + "  <A HREF=\"" + FilenameTable.getIndexFilename()
            + "\">Index</A>");
        out.println("</PRE>");
        out.println(HTML_HR_TAG);

        out.println("<B><FONT FACE=\"Arial,Helvetica\" SIZE=+2>");
        out.println("     "
            + (reftype.isInner() ? "Inner " : "")
            + (reftype instanceof ClassType ? "Class " : "Interface ")
            + reftype.getQualifiedName());
        out.println("</FONT></B>");
    }

    /**
     * Draws the superclass chain as ASCII art in a PRE block. Every name but the last is linked
     * with its qualified name; the last is this page's own class, printed as plain text. The array
     * must have at least one entry, since index 0 is always read.
     */
    void htmlClassHierarchy(ClassType class_type, PrintWriter out)
    {
        // indentation string
        String indent_unit = "        ";
        StringBuffer indent = new StringBuffer("");

        Name[] class_hierarchy = class_type.getClassHierarchy();
        // class hierarchy

        out.println("<PRE>");
        if (class_hierarchy.length > 1)
            out.println(name2html(class_hierarchy[0], null, true, true));
        else
            out.println(class_hierarchy[0].getQualified());

        // Each step prints "   |" and "   +----" at the current indent, then grows the indent by 8
        // spaces. For a chain Object, A, B: Object is linked, A appears after "+----" at indent 0,
        // and B appears unlinked at indent 8.
        for (int i = 1; i < class_hierarchy.length; ++i) {
            out.print(indent.toString());
            out.println("   |");
            out.print(indent.toString());
            out.print("   +----");

            if (i + 1 != class_hierarchy.length)
                out.println(name2html(class_hierarchy[i], null, true, true));
            else
                out.println(class_hierarchy[i].getQualified());

            indent.append(indent_unit);
        }
        out.println("</PRE>");
    }

    /**
     * Same result as name2html, except that the anchor-mode link carries CLASS=nound so it shows
     * without underline. The summary uses it when _bUseCSS is set.
     */
    String name2html_nounder(Name name, String member_name,
        boolean bQualified, boolean bAnchor)
    {
        if (name.isPrimitive())
            return name.getSimple();

        String filename = FilenameTable.get(name);
        if (filename != null) {
            if (bAnchor) {
                return "<A " + CSS_NOUNDER_CLASS + " HREF=\"" + filename +
                    ((member_name != null) ? "#" + member_name : "") + "\">"
                    + (bQualified ? name.getQualified() : name.getSimple()) + "</A>";
            }
            else {
                String str_simple = name.getSimple();
                String str_qualified = name.getQualified();
                // Qualified non-anchor mode keeps the package prefix outside the link and links
                // only the simple name. For "java.util.Vector", pos is 10, so "java.util." is
                // plain and "Vector" is linked. An unqualified name gives pos 0 and no prefix.
                int pos = str_qualified.lastIndexOf(str_simple);
                return (bQualified && pos > 0 ? str_qualified.substring(0, pos) : "")
                    + "<A HREF=\"" + filename +
                    ((member_name != null) ? "#" + member_name : "") + "\">" +
                    str_simple + "</A>";
            }
        }

        if (bQualified)
            return name.getQualified();

        return name.getSimple();
    }

    /**
     * Fixes the section order of a type page. htmlEnd must come last because it closes the writer.
     * Fields, constructors and methods sections are written only when there is at least one member
     * of that kind, and constructors only for classes.
     */
    private void outputReferenceType(ReferenceType ref_type, PrintWriter out)
    {
        // heading:  header and java docs
        htmlHeading(ref_type, out);

        if (ref_type instanceof ClassType)
            htmlClassHierarchy((ClassType) ref_type, out);

        // field summary
        htmlSummary(ref_type, out);

        htmlMainDocComment(ref_type, out);

        // cross reference
        htmlCrossReference(ref_type, out);

        htmlWhitespace(ref_type, out);

        // if there are non-zero fields
        if (ref_type.getFieldCount() > 0)
            htmlFields(ref_type, out);

        // if there are one or more constructors
        if (ref_type instanceof ClassType) {
            ClassType class_type = (ClassType) ref_type;
            if (class_type.getConstructorCount() > 0)
                htmlConstructors(class_type, out);
        }

        // if there are one or more methods
        if (ref_type.getMethodCount() > 0) {
            htmlMethods(ref_type, out);
        }

        htmlEnd(ref_type, out);
    }

    /**
     * Writes the page for the package with no declared name, under FilenameTable's default package
     * filename. It otherwise follows the same path as makeIndividualPackage.
     */
    private void makeDefaultPackage(Package p)
    {
        PrintWriter out = null;
        try {
            String filename = Settings.OUTPUT_DIR + File.separatorChar +
                FilenameTable.getDefaultPackageFilename();

            out = new PrintWriter(
                new BufferedWriter(
                    new FileWriter(filename)));
        }
        catch (IOException e) {
            System.out.println(e);
        }

        makePackageRest(p, out);
    }

    /**
     * Writes the body of a package page into a writer it then closes, so the writer is not usable
     * after this call. An outer one-row table holds two columns. The Classes column and a 20-wide
     * spacer appear only when the package has classes. The second column stacks the Interfaces,
     * Exceptions and Errors tables, each present only when non-empty.
     */
    private void makePackageRest(Package p, PrintWriter out)
    {
        String str_package_name = p.getName().getQualified();

        // comment header
        out.println(HTML_COMMENT_HEADER);

        out.println("<HTML>");

        out.println("<HEAD>");
        out.println("<TITLE>");
        out.println("  Package " + str_package_name);
        out.println("</TITLE>");
        out.println("</HEAD>");

        out.println(HTML_BODY_TAG);
        out.println(HTML_ANCHOR_TOP_TAG);

        out.println("<PRE>");
        out.println("<A HREF=\"" + FilenameTable.getPackageIndexFilename()
            + "\">All Packages</A>"
            + "  <A HREF=\"" + FilenameTable.getTreeFilename()
            + "\">Class Hierarchy</A>"
            + "  <A HREF=\"" + FilenameTable.getSearchFilename()
            + "\">Class Search</A>"
            + "  <A HREF=\"" + FilenameTable.getIndexFilename()
            + "\">Index</A>");

        out.println("</PRE>");

        out.println(HTML_HR_TAG);

        out.println("<B><FONT FACE=\"Arial,Helvetica\" SIZE=+2> package "
            + str_package_name + " "
            + "</FONT><BR><BR>");

        out.println("<TABLE BORDER=0 WIDTH=620 CELLPADDING=0 "
            + "CELLSPACING=0> <TR>");

        // package class summary
        Name[] class_names = null;
        class_names = p.getClasses();
        if (class_names.length > 0) {
            out.println(
                "<TD WIDTH=300 VALIGN=\"TOP\">"
                    + " <TABLE BORDER=0 WIDTH=300 CELLPADDING=0 CELLSPACING=0>"
                    + " <TR BGCOLOR=\"#" + HTML_TABLE_BGCOLOR + "\">"
                    + "<TD> &nbsp; <FONT FACE=\"Arial,Helvetica\" SIZE=\"+1\">"
                    + "<B>Classes</B></FONT> "
                    + "</TD></TR> <TR><TD> <MENU>");

            // Every listed name must map in TypeTable to a ReferenceType, because the cast and
            // getModifiers() are applied to it. Abstract classes are shown in italics.
            for (int i = 0; i < class_names.length; ++i) {
                ReferenceType ref_type = (ReferenceType) TypeTable.get(class_names[i]);
                if (ref_type.getModifiers().isAbstract())
                    out.println("<LI><I>" +
                        name2html(class_names[i], null, false, true)
                            + "</I>");
                else
                    out.println("<LI>"
                        + name2html(class_names[i], null, false, true));
            }

            out.println("</MENU> "
                + "</TD></TR> </TABLE> "
                + "</TD> <TD WIDTH=20></TD>"
                );
        }

        out.println("<TD WIDTH=300 VALIGN=\"TOP\">"
            + " <TABLE BORDER=0 WIDTH=300 "
            + "CELLPADDING=0 CELLSPACING=0>");

        // package interfaces summary
        Name[] interface_names = p.getInterfaces();
        if (interface_names.length > 0) {
            out.println("<TR><TD>"
                + " <TABLE BORDER=0 WIDTH=300 CELLPADDING=0 CELLSPACING=0>"
                + " <TR BGCOLOR=\"#" + HTML_TABLE_BGCOLOR + "\">"
                + "<TD> &nbsp; <FONT FACE=\"Arial,Helvetica\" SIZE=\"+1\">"
                + "<B>Interfaces</B></FONT> "
                + "</TD></TR> <TR><TD> <MENU>");

            // Interfaces are always italic, so no modifier lookup is needed for them.
            for (int i = 0; i < interface_names.length; ++i) {
                out.println("<LI><I>" +
                    name2html(interface_names[i], null, false, true)
                        + "</I>");
            }

            out.println("</MENU> "
                + "</TD></TR> </TABLE> "
                + "</TD></TR>"
                + " <TR><TD WIDTH=300 HEIGHT=20></TD></TR>"
                );
        }

        // package exceptions summary
        Name[] exception_names = p.getExceptions();
        if (exception_names.length > 0) {
            out.println("<TR><TD>"
                + " <TABLE BORDER=0 WIDTH=300 CELLPADDING=0 CELLSPACING=0>"
                + " <TR BGCOLOR=\"#" + HTML_TABLE_BGCOLOR + "\">"
                + "<TD> &nbsp; <FONT FACE=\"Arial,Helvetica\" SIZE=\"+1\">"
                + "<B>Exceptions</B></FONT> "
                + "</TD></TR> <TR><TD> <MENU>");

            for (int i = 0; i < exception_names.length; ++i) {
                ReferenceType ref_type = (ReferenceType) TypeTable.get(exception_names[i]);
                if (ref_type.getModifiers().isAbstract())
                    out.println("<LI><I>" +
                        name2html(exception_names[i], null, false, true)
                            + "</I>");
                else
                    out.println("<LI>"
                        + name2html(exception_names[i], null, false, true));
            }

            out.println("</MENU> "
                + "</TD></TR> </TABLE> "
                + "</TD></TR>"
                + " <TR><TD WIDTH=300 HEIGHT=20></TD></TR>"
                );
        }

        // package errors summary
        Name[] error_names = p.getErrors();
        // Unlike the interfaces and exceptions blocks, the errors block adds no 20-high spacer row
        // after itself, because nothing follows it in the column.
        if (error_names.length > 0) {
            out.println("<TR><TD>"
                + " <TABLE BORDER=0 WIDTH=300 CELLPADDING=0 CELLSPACING=0>"
                + " <TR BGCOLOR=\"#"
                + HTML_TABLE_BGCOLOR + "\">"
                + "<TD>  <!-- 1/2 --> &nbsp; <FONT FACE=\"Arial,Helvetica\" SIZE=\"+1\">"
                + "<B>Errors</B></FONT> "
                + "</TD></TR> <TR><TD> <MENU>");

            for (int i = 0; i < error_names.length; ++i) {
                ReferenceType ref_type = (ReferenceType) TypeTable.get(error_names[i]);
                if (ref_type.getModifiers().isAbstract())
                    out.println("<LI><I>" +
                        name2html(error_names[i], null, false, true)
                            + "</I>");
                else
                    out.println("<LI>"
                        + name2html(error_names[i], null, false, true));
            }

            out.println("</MENU> "
                + "</TD></TR> </TABLE> "
                + "</TD></TR>"
                );
        }


        out.println("</TABLE></TD></TR></TABLE>");

        out.println("</BODY>");
        out.println("</HTML>");

        out.close();
    }

    /**
     * Turns a type Name into HTML. Primitive types come back as their bare name. A name with a
     * page becomes a link, to "#member_name" inside it when member_name is non-null. A name
     * without a page is plain text, qualified or simple as bQualified asks. bAnchor decides
     * whether the whole name is the link text or only the simple part.
     */
    String name2html(Name name, String member_name,
        boolean bQualified, boolean bAnchor)
    {
        if (name.isPrimitive())
            return name.getSimple();

        String filename = FilenameTable.get(name);
        if (filename != null) {
            if (bAnchor) {
                return "<A HREF=\"" + filename +
                    ((member_name != null) ? "#" + member_name : "") + "\">"
                    + (bQualified ? name.getQualified() : name.getSimple()) + "</A>";
            }
            else {
                String str_simple = name.getSimple();
                String str_qualified = name.getQualified();
                int pos = str_qualified.lastIndexOf(str_simple);
                return (bQualified && pos > 0 ? str_qualified.substring(0, pos) : "")
                    + "<A HREF=\"" + filename +
                    ((member_name != null) ? "#" + member_name : "") + "\">" +
                    str_simple + "</A>";
            }
        }

        if (bQualified)
            return name.getQualified();

        return name.getSimple();
    }

    /**
     * Writes the detail entries for all methods of a type. With -sort, it follows the order of the
     * OrderedMap from beginMethods. Otherwise it follows the members' own next links starting from
     * getFirstMethod, which avoids building an iterator.
     */
    void htmlMethods(ReferenceType type, PrintWriter out)
    {
        out.println(HTML_TABLE_HEADER_METHODS);

        // if sort is turned on, output sorted list
        if (_bSortMembers) {
            OrderedMapIterator om = type.beginMethods();
            while (!om.atEnd()) {
                MethodMember md = (MethodMember) om.value();
                htmlMethod(md, out);

                om.advance();
            }
        }
        // else use cheap linked list
        else {
            for (MethodMember md = type.getFirstMethod();
                md != null; md = md.next) {
                htmlMethod(md, out);
            }
        }

        out.println(); // blank line
    } // htmlMethods

    /**
     * Lists preconditions under a "Preconditions:" term, walking backwards from the tail of the
     * next-chain. Each tag's text from word 1 is shown in teletype; a tag without text prints
     * nothing.
     */
    void makePreTag(PrintWriter out, DocTag pre_tag)
    {
        out.println("<DT> <B>Preconditions:</B>");

        // Get last pre
        while (pre_tag.next != null)
            pre_tag = pre_tag.next;

        while (pre_tag != null) {
            String value1 = pre_tag.getRestFromWord(1);
            if (value1 != null)
                out.println("<DD> <TT>" + value1 + "</TT>");

            pre_tag = pre_tag.prev;
        }
    }

    /**
     * Writes the detail entry for one constructor. Two anchors are emitted. NAME=identifier wraps
     * the bullet, and NAME=signature wraps the name; the second is the target of the "#signature"
     * links in the summary and in See Also references.
     */
    void htmlConstructor(ConstructorMember cm, PrintWriter out)
    {
        // constructor header
        out.println(HTML_TABLE_MEMBER_HEAD);
        out.println("<BR><H3><A NAME=\""
            + cm.getIdentifier() + "\">" +
            HTML_CONSTRUCTOR_BULLET + "</A>");
        out.println("<A NAME=\"" + cm.getSignature() + "\">"
            + cm.getIdentifier() + "</A> </H3>");
        out.println(HTML_TABLE_MEMBER_TAIL);

        out.println("<PRE>");
        // signature
        StringBuffer sig = new StringBuffer("   " +
            cm.getModifiers().toString() + cm.getIdentifier() + '(');
        // length of line indentation
        final int LEN_SIG = sig.length();
        out.print(sig.toString());

        Parameter[] parameters = cm.getParameters();
        for (int i = 0; i < parameters.length; ++i) {
            TypeWithDim ptype = parameters[i].getTypeWithDim();
            Name pname = ptype.getTypeName();

            out.print(name2html(pname, null, false, true)
                + ptype.getBrackets() + " " + parameters[i].getIdentifier());

            if (i + 1 < parameters.length) {
                out.println(", ");
                for (int k = 0; k < LEN_SIG; ++k)
                    out.write(' ');
            }
        }

        out.print(") ");

        // A null throws list means no throws clause is printed.
        Name[] exceptions = cm.getThrowsList();
        if (exceptions != null) {
            out.print(" throws ");
            for (int i = 0; i < exceptions.length; ++i) {
                out.print(name2html(exceptions[i], null, false, true));
                if (i + 1 < exceptions.length)
                    out.print(", ");
            }
        }
        out.println("</PRE>");

        out.println("<BLOCKQUOTE>");

        // make java doc comments for this constructor.
        DocComment doc_comment = cm.getDocComment();
        // Documentation order is: deprecation note, body text, parameter table, pre- and
        // postconditions, and exceptions, all inside one definition list. See Also follows after
        // the list is closed.
        if (doc_comment != null) {
            out.println("<DL>");

            /////////////////////////////////////////
            DocTag tag_deprecated = null;
            if ((tag_deprecated = doc_comment.getTag("deprecated")) != null) {
                out.println("<B>Note: " + cm.getIdentifier()
                    + "() is deprecated</B>");
                String value1 = tag_deprecated.getRestFromWord(1);
                if (value1 != null)
                    out.println("&#151 <I>" + value1 + "</I>");
            }

            //////////////////////////////////////////
            /* get rest of java doc */
            out.println("<P>");
            out.println(doc_comment.getBody());
            out.println("<P>");

            /////////////////////////////////////////
            DocTag param_tag = null;
            if ((param_tag = doc_comment.getTag("param")) != null) {
                makeParamTag(out, param_tag);
            }

            /////////////////////////////////////////
            DocTag pre_tag = null;
            if ((pre_tag = doc_comment.getTag(Parser.PRE_METHOD_NAME)) !=
                null) {
                makePreTag(out, pre_tag);
            }

            /////////////////////////////////////////
            DocTag post_tag = null;
            if ((post_tag = doc_comment.getTag(Parser.POST_METHOD_NAME)) !=
                null) {
                makePostTag(out, post_tag);

            }

            /////////////////////////////////////////
            DocTag exception_tag = null;
            if ((exception_tag = doc_comment.getTag("exception")) != null) {
                makeExceptionTag(out, exception_tag, cm.getOwner());
            }

            out.println("</DL>");

            ////// SEE
            DocTag see_tag = null;
            if ((see_tag = doc_comment.getTag("see")) !=
                null) {
                makeSeeTag(out, see_tag, cm.getOwner());
            }
        }

        out.println("</BLOCKQUOTE> <BR>");

        out.println();  // blank line
    } // htmlConstructor

    /**
     * Writes the detail entry for one field. A single NAME=signature anchor wraps both the bullet
     * and the name, and the bullet colour depends on whether the field is static.
     */
    void htmlField(FieldMember fm, PrintWriter out)
    {
        out.println(HTML_TABLE_MEMBER_HEAD);
        out.println("<BR><H3> <A NAME=\""
            + fm.getSignature() + "\">"
            + (fm.getModifiers().isStatic()
            ? HTML_FIELD_STATIC_BULLET : HTML_FIELD_BULLET)
                + " " + fm.getIdentifier() + "</A></H3>");

        out.println(HTML_TABLE_MEMBER_TAIL);
        out.println("<PRE>");

        // signature
        TypeWithDim type_dim = fm.getTypeWithDim();
        Name name = type_dim.getTypeName();

        // The declaration line reads: modifiers, the linked type name, the array brackets, then
        // the field name.
        out.println("   " +
            fm.getModifiers()
                + name2html(name, null, false, true) + type_dim.getBrackets()
                + " " + fm.getIdentifier());
        out.println("</PRE>");

        out.println("<BLOCKQUOTE>");

        // java doc comments for field
        DocComment doc_comment = fm.getDocComment();
        if (doc_comment != null) {
            /////////////////////////////////////////
            DocTag tag_deprecated = null;
            if ((tag_deprecated = doc_comment.getTag("deprecated")) != null) {
                out.println("<B>Note: " + fm.getIdentifier()
                    + " is deprecated</B>");
                String value1 = tag_deprecated.getRestFromWord(1);
                if (value1 != null)
                    out.println("&#151 <I>" + value1 + "</I>");
            }

            out.println("<P>");
            out.println(doc_comment.getBody());
            out.println("<P>");

            /////////////////////////////////////////
            DocTag see_tag = null;
            if ((see_tag = doc_comment.getTag("see")) != null) {
                makeSeeTag(out, see_tag, fm.getOwner());
            }
        }

        out.println("<P> </BLOCKQUOTE>");

        out.println();  // blank line
    } // htmlField

    /**
     * Writes a pseudo-Java declaration of the type inside a PRE block. The "_Summary_" anchor
     * written here is the target of the Summary link on every member entry and of the index thumb
     * pages. Each member line links to that member's "#signature" anchor further down the page.
     * Any type that is not a ClassType is cast to InterfaceType.
     */
    void htmlSummary(ReferenceType ref_type, PrintWriter out)
    {
        boolean bClass = ref_type instanceof ClassType;

        ClassType class_type = null;
        InterfaceType interface_type = null;
        if (bClass)
            class_type = (ClassType) ref_type;
        else
            interface_type = (InterfaceType) ref_type;

        out.println(HTML_TABLE_HEADER_SUMMARY);
        out.println("<A NAME=\"_Summary_\"></A>");
        out.println("<PRE>");

        // class modifiers, class name

        String str_classname = ref_type.getSimpleName();
        out.println(ref_type.getModifiers()
            + (bClass ? "class  " : "interface  ")
            + "<STRONG>" +
            str_classname + "</STRONG>");

        if (bClass) {
            // the class it extends
            Name name_extends = class_type.getExtends();
            if (name_extends != null) {
                out.println("     extends " +
                    name2html(name_extends, null, true, false));
            }

            // any interfaces it implements
            Name[] implements_list = class_type.getImplementsList();
            // Continuation lines get 16 spaces, the width of "     implements ", so each further
            // interface lines up under the first. The interface branch below uses 13 spaces for
            // the same reason, matching "     extends ".
            if (implements_list != null) {
                out.print("     implements ");

                for (int i = 0; i < implements_list.length; ++i) {
                    if (i != 0) {
                        out.println();
                        out.print("                ");
                    }

                    out.print(
                        name2html(implements_list[i], null, true, false) +
                            (i + 1 < implements_list.length ? ", " : ""));
                }
                out.println();
            }
        } // if class
        else {
            // the interfaces it extends
            Name[] extends_list = interface_type.getExtendsList();
            if (extends_list != null) {
                out.print("     extends ");

                for (int i = 0; i < extends_list.length; ++i) {
                    if (i != 0) {
                        out.println();
                        out.print("             ");
                    }

                    out.print(
                        name2html(extends_list[i], null, true, false) +
                            (i + 1 < extends_list.length ? ", " : ""));
                }
                out.println();
            }
        }

        out.println("{");

        // fields
        int count = ref_type.getFieldCount();
        // The summary always lists fields in the OrderedMap order from beginFields, whether or not
        // -sort is set. Deprecated members are wrapped in STRIKE tags.
        if (count > 0) {
            out.println("          // Fields " + count);

            OrderedMapIterator om = ref_type.beginFields();
            while (!om.atEnd()) {
                FieldMember md = (FieldMember) om.value();

                boolean bDeprecated = isDeprecated(md.getDocComment());

                // With CSS, the field type is linked without underline. Without CSS, only its
                // simple name is printed as plain text.
                if (_bUseCSS) {
                    out.println("     " + (bDeprecated ? "<STRIKE>" : "") +
                        md.getModifiers() +
                        name2html_nounder(md.getTypeWithDim().getTypeName(),
                        null, false, true)
                                + md.getTypeWithDim().getBrackets() +
                                        " <A HREF=\"#" + md.getSignature() + "\">" +
                        md.getIdentifier() + "</A>"
                                + (bDeprecated ? "</STRIKE>" : "")
                                + ";");
                }
                else {
                    out.println("     " + (bDeprecated ? "<STRIKE>" : "") +
                        md.getModifiers() +
                        md.getTypeWithDim().getSimpleName() + " <A HREF=\"#" +
                        md.getSignature() + "\">" +
                        md.getIdentifier() + "</A>"
                            + (bDeprecated ? "</STRIKE>" : "") + ";");
                }

                om.advance();
            }

            out.println();
        }

        // constructors
        if (bClass && class_type.getConstructorCount() > 0) {
            out.println("          // Constructors " +
                class_type.getConstructorCount());

            OrderedMapIterator om = class_type.beginConstructors();
            while (!om.atEnd()) {
                ConstructorMember cd = (ConstructorMember) om.value();

                boolean bDeprecated = isDeprecated(cd.getDocComment());

                out.print("     " + (bDeprecated ? "<STRIKE>" : "") +
                    cd.getModifiers() + "<A HREF=\"#" + cd.getSignature()
                    + "\">" +
                        cd.getIdentifier() + "</A>" + "(");

                Parameter[] parameters = cd.getParameters();
                for (int i = 0; i < parameters.length; ++i) {
                    if (_bUseCSS)
                        out.print(name2html_nounder(parameters[i].
                            getTypeWithDim().getTypeName(), null,
                            false, true)
                                + parameters[i].getTypeWithDim().
                                    getBrackets());
                    else
                        out.print(parameters[i].
                            getTypeWithDim().getSimpleName());

                    if (i + 1 < parameters.length) {
                        out.print(", ");
                    }
                }

                out.print(')');

                Name[] throw_list = cd.getThrowsList();
                if (throw_list != null) {
                    out.print(" throws ");
                    for (int k = 0; k < throw_list.length; ++k) {
                        if (_bUseCSS)
                            out.print(name2html_nounder(throw_list[k],
                                null, false, true));
                        else
                            out.print(throw_list[k].getSimple());

                        if (k + 1 < throw_list.length)
                            out.print(", ");
                    }
                }

                out.println(
                    (bDeprecated ? "</STRIKE>" : "")
                        + ';');

                om.advance();
            } // while constructors

            out.println();
        } // if constructors

        // methods
        int methods_count = ref_type.getMethodCount();
        // Makes two passes over the methods. The first prints only static methods, and the second
        // prints the rest. For methods a (static), b and c (static) in map order, the output is a,
        // c, a blank line, then b. The blank line appears only when at least one static method was
        // printed.
        if (methods_count > 0) {
            boolean bStaticFound = false;
            out.println("          // Methods " + methods_count);

            // sticky static methods to the top
            OrderedMapIterator om = ref_type.beginMethods();
            while (!om.atEnd()) {
                MethodMember md = (MethodMember) om.value();

                if (md.getModifiers().isStatic()) {
                    htmlOneMethodSummary(md, out);
                    bStaticFound = true;
                }

                om.advance();
            }
            if (bStaticFound)
                out.println();

            // now print the rest
            for (om = ref_type.beginMethods();
                !om.atEnd();
                om.advance()) {
                MethodMember md = (MethodMember) om.value();

                if (!md.getModifiers().isStatic())
                    htmlOneMethodSummary(md, out);
            }
        }


        // inner classes
        int inner_classes_count = ref_type.getInnerClassCount();
        // Inner types are listed with their modifiers, their kind and a link to their own page.
        if (inner_classes_count > 0) {
            out.println();
            out.println("          // Inner Classes " + inner_classes_count);

            Enumeration elements = ref_type.innerClassElements();
            while (elements.hasMoreElements()) {
                ReferenceType inner_type = (ReferenceType) elements.nextElement();

                out.print("     " + inner_type.getModifiers());
                if (inner_type instanceof ClassType)
                    out.print("class ");
                else
                    out.print("interface ");

                out.println(name2html(inner_type.getName(), null, false, true));
            }
        }
        out.println("}");

        out.println("</PRE>");
        out.println("<P>");
    }

    // Make package index file --------------------
    private void makeAllPackages()
    {
        PrintWriter out = null;
        try {
            String filename = Settings.OUTPUT_DIR + File.separatorChar +
                FilenameTable.getPackageIndexFilename();

            out = new PrintWriter(
                new BufferedWriter(
                    new FileWriter(filename)));
        }
        catch (IOException e) {
            System.out.println(e);
        }

        // comment header
        out.println(HTML_COMMENT_HEADER);

        out.println("<HTML>");

        out.println("<HEAD>");
        out.println("<TITLE>");
        out.println("  Package Index");
        out.println("</TITLE>");
        out.println("</HEAD>");

        out.println(HTML_BODY_TAG);
        out.println(HTML_ANCHOR_TOP_TAG);

        out.println("<PRE>");
        out.println("<A HREF=\"" + FilenameTable.getTreeFilename()
            + "\">Class Hierarchy</A>"
            + "  <A HREF=\"" + FilenameTable.getSearchFilename()
            + "\">Class Search</A>"
            + "  <A HREF=\"" + FilenameTable.getIndexFilename()
            + "\">Index</A>");
        out.println("</PRE>");

        out.println(HTML_HR_TAG);

        out.println("<H1>");
        out.println("  Package Index");
        out.println("</H1>");

        out.println("<MENU>");

        Package[] all_packages = PackageTable.getAllPackages();
        for (int i = 0; i < all_packages.length; ++i) {
            String str_package_name = all_packages[i].getName().getQualified();
            out.println("<LI> package <A HREF=\"" +
                FilenameTable.getPackageFilename(str_package_name) + "\">" +
                str_package_name + "</A></LI>");

            makeIndividualPackage(all_packages[i]);
        }

        out.println("<P>");

        Package default_package = PackageTable.getDefaultPackage();
        if (default_package.countMembers() > 0) {
            out.println("<LI> package <TT><A HREF=\"" +
                FilenameTable.getDefaultPackageFilename() + "\">"
                + "[DEFAULT]" + "</A></TT> </LI>");

            makeDefaultPackage(default_package);
        }

        out.println("</MENU>");

        out.println("</BODY>");
        out.println("</HTML>");

        out.close();
    }

    /**
     * Writes the reverse references for a type. Interfaces get "Implemented By" and classes get
     * "Thrown By", since only one of those two lists is fetched. A null list means the section is
     * absent. When all four lists are null, even the section banner is skipped.
     */
    void htmlCrossReference(ReferenceType ref_type, PrintWriter out)
    {
        Name[] extended_by_list = ref_type.getExtendedByList();
        NameSignaturePair[] returned_by_list = ref_type.getReturnedByList();
        Name[] implemented_by_list = null;
        NameSignaturePair[] thrown_by_list = null;

        if (ref_type instanceof InterfaceType)
            implemented_by_list = ((InterfaceType) ref_type).getImplementedByList();
        else
            thrown_by_list = ((ClassType) ref_type).getThrownByList();

        if (extended_by_list == null &&
            returned_by_list == null &&
            implemented_by_list == null &&
            thrown_by_list == null) {
            return;  // no cross references
        }

        out.println(HTML_TABLE_HEADER_XREF);

        out.println("<BR><DL>");

        if (extended_by_list != null) {
            out.println("<DT><B>Extended By: </B>");

            // Up to LIMIT entries are joined with ", " on one DD line. Longer lists print "Many",
            // which keeps pages for widely used types short.
            if (extended_by_list.length <= LIMIT) {
                out.print("<DD>");
                for (int i = 0; i < extended_by_list.length; ++i) {
                    out.print(name2html(extended_by_list[i], null, false, true));
                    if (i + 1 != extended_by_list.length)
                        out.print(", ");
                }
            }
            else
                out.println("<DD>Many");
            out.println("<P>");
        }

        if (returned_by_list != null) {
            out.println("<DT><B>Returned By: </B>");

            if (returned_by_list.length <= LIMIT) {
                out.print("<DD>");
                for (int i = 0; i < returned_by_list.length; ++i) {
                    out.print(nameSig2html(returned_by_list[i]));
                    if (i + 1 != returned_by_list.length)
                        out.print(", ");
                }
            }
            else
                out.println("<DD>Many");
            out.println("<P>");
        }

        if (implemented_by_list != null) {
            out.println("<DT><B>Implemented By: </B>");

            if (implemented_by_list.length <= LIMIT) {
                out.print("<DD>");
                for (int i = 0; i < implemented_by_list.length; ++i) {
                    out.print(name2html(implemented_by_list[i], null, false, true));
                    if (i + 1 != implemented_by_list.length)
                        out.print(", ");
                }
            }
            else
                out.println("<DD>Many");
            out.println("<P>");
        }

        if (thrown_by_list != null) {
            out.println("<DT><B>Thrown By: </B>");

            if (thrown_by_list.length <= LIMIT) {
                out.print("<DD>");
                for (int i = 0; i < thrown_by_list.length; ++i) {
                    out.print(nameSig2html(thrown_by_list[i]));
                    if (i + 1 != thrown_by_list.length)
                        out.print(", ");
                }
            }
            else
                out.println("<DD>Many");
            out.println("<P>");
        }

        out.println("</DL><BR>");
    }

    /** Generates the documentation pages for all known types.
     */
    public void begin()
    {
        // One writer is reused for each type in turn. htmlEnd, reached through
        // outputReferenceType, closes it before the next type's file is opened.
        PrintWriter out = null;

        // for each reference type, make all package's reference types
        Enumeration elements = TypeTable.elements();
        while (elements.hasMoreElements()) {
            ReferenceType rt = (ReferenceType) elements.nextElement();

            // Verbosity 1 prints one dot per type, and verbosity 2 prints one line per type with
            // its qualified name.
            if (Settings.VERBOSE_LEVEL == 1)
                System.out.print(".");
            else if (Settings.VERBOSE_LEVEL == 2)
                System.out.println("Generating -- " + rt.getName().getQualified());

            // initialize writer for a reference type
            try {
                // Every type in TypeTable is expected to have a filename in FilenameTable, since
                // the path is built from it without a check.
                String str_filename =
                    Settings.OUTPUT_DIR + File.separatorChar +
                        FilenameTable.get(rt.getName());

                out = new PrintWriter(
                    new BufferedWriter(
                        new FileWriter(str_filename)));
            }
            catch (IOException e) {
                System.out.println(e);
            }

            outputReferenceType(rt, out);
        }
        System.out.println();

        // Type pages come first. After them come the index, the hierarchy page, the search page
        // and the package index, which also writes every package page.
        if (_bShowIndex) {
            if (Settings.VERBOSE_LEVEL == 1 || Settings.VERBOSE_LEVEL == 2)
                System.out.println("Creating Index...");
            makeIndex();
        }

        if (_bShowTree)
            if (Settings.VERBOSE_LEVEL == 1 || Settings.VERBOSE_LEVEL == 2)
                System.out.println("Creating Tree...");
        makeTree();

        if (Settings.VERBOSE_LEVEL == 1 || Settings.VERBOSE_LEVEL == 2)
            System.out.println("Creating Search Page...");
        makeSearch();

        if (Settings.VERBOSE_LEVEL == 1 || Settings.VERBOSE_LEVEL == 2)
            System.out.println("Creating Package Index...");
        makeAllPackages();
    } // begin

    /**
     * Writes the footer navigation bar, which carries the same links as the heading, then the
     * credit line. It closes the writer, so nothing may be written to it afterwards.
     */
    void htmlEnd(ReferenceType ref_type, PrintWriter out)
    {
        out.println(HTML_HR_TAG);
        out.println("<PRE>");
        Name package_name = ref_type.getSourceFile().getPackageName();
        String package_filename;
        if (package_name != null)
            package_filename = FilenameTable.getPackageFilename(package_name.getQualified());
        else
            package_filename = FilenameTable.getDefaultPackageFilename();
        out.println("<A HREF=\"" + FilenameTable.getPackageIndexFilename()
            + "\">All Packages</A>"
            + "  <A HREF=\"" + package_filename
            + "\">This Package</A>"
            + "  <A HREF=\"" + FilenameTable.getTreeFilename()
            + "\">Class Hierarchy</A>"
            + "  <A HREF=\"" + FilenameTable.getSearchFilename()
            + "\">Class Search</A>"
            + "  <A HREF=\"" + FilenameTable.getIndexFilename()
            + "\">Index</A>");
        out.println("</PRE>");

        out.println("<FONT FACE=\"Arial,Helvetica\" SIZE=-2>");
        out.println("Freshly brewed Java API Documentation automatically " +
            "generated with <A HREF=\"" + "http://docs.example/norbevia" + "\">" + "norbevia" +
            "</A> " + "Version 1.0.7");
        out.println("<BR>");
        out.println("</FONT>");

        out.println("</BODY>");
        out.println("</HTML>");

        out.close();
    }

    /**
     * Writes the detail entries for all constructors. With -sort, it follows the order of the
     * OrderedMap from beginConstructors. Otherwise it follows the next links from
     * getFirstConstructor.
     */
    void htmlConstructors(ClassType class_type, PrintWriter out)
    {
        out.println(HTML_TABLE_HEADER_CONSTRUCTORS);

        // Constructors
        // if sort is turned on, output sorted list
        if (_bSortMembers) {
            OrderedMapIterator om = class_type.beginConstructors();
            while (!om.atEnd()) {
                ConstructorMember cm = (ConstructorMember) om.value();
                htmlConstructor(cm, out);

                om.advance();
            }
        }
        // else use cheap linked list
        else {
            for (ConstructorMember cm = class_type.getFirstConstructor();
                cm != null; cm = cm.next) {
                htmlConstructor(cm, out);
            }
        }
        out.println(); // blank line
    }

    /**
     * Same as makePreTag, but for postcondition tags. The parameter holds the postcondition tag
     * chain despite its name.
     */
    void makePostTag(PrintWriter out, DocTag exception_tag)
    {
        out.println("<DT> <B>Postconditions:</B>");

        // Get last postcondition
        while (exception_tag.next != null)
            exception_tag = exception_tag.next;

        while (exception_tag != null) {
            String value1 = exception_tag.getRestFromWord(1);
            if (value1 != null)
                out.println("<DD> <TT>" + value1 + "</TT>");

            exception_tag = exception_tag.prev;
        }
    }

    /**
     * Writes the detail entry for one method. It uses the same double anchor as htmlConstructor:
     * identifier on the bullet, signature on the name. The bullet colour marks static methods.
     * After the signature come the doc tags, the Overrides and Implements links, and See Also.
     */
    void htmlMethod(MethodMember md, PrintWriter out)
    {
        // make method header and java doc
        out.println(HTML_TABLE_MEMBER_HEAD);
        out.println("<BR><H3><A NAME=\""
            + md.getIdentifier() + "\">" +
            (md.getModifiers().isStatic()
            ? HTML_METHOD_STATIC_BULLET : HTML_METHOD_BULLET)
                + "</A>");
        out.println("<A NAME=\"" + md.getSignature() + "\">"
            + md.getIdentifier() + "</A> </H3>");
        out.println(HTML_TABLE_MEMBER_TAIL);

        out.println("<PRE>");
        // signature
        StringBuffer sig = new StringBuffer(
            "   " +
                md.getModifiers().toString()
        );
        //  length of indentation of signature
        final int LEN_SIG = sig.length();

        TypeWithDim returntype = md.getReturnType();

        // Parameters line up after "returntype identifier(". The width uses the plain simple name
        // of the return type, not the link markup. If the modifiers render as "public " (prefix
        // length 10), with return type "String" and identifier "get", INDENT = 10 + 6 + 1 + 3 + 1
        // = 21.
        String identifier = md.getIdentifier();
        // continuation lines line up after "returntype identifier("
        final int INDENT = LEN_SIG
            + returntype.getSimpleName().length() + 1
            + identifier.length() + 1;
        sig.append(name2html(returntype.getTypeName(), null, false, true)
            + returntype.getBrackets() + " " + identifier + '(');

        out.print(sig.toString());

        Parameter[] parameters = md.getParameters();
        // parameters
        for (int i = 0; i < parameters.length; ++i) {
            TypeWithDim ptype = parameters[i].getTypeWithDim();
            Name pname = ptype.getTypeName();
            out.print(name2html(pname, null, false, true)
                + ptype.getBrackets() + " " + parameters[i].getIdentifier());

            if (i + 1 < parameters.length) {
                out.println(", ");
                for (int k = 0; k < INDENT; ++k)
                    out.write(' ');
            }
        }
        out.print(") ");

        Name[] exception_names = md.getThrowsList();
        if (exception_names != null) {
            out.print(" throws ");

            for (int i = 0; i < exception_names.length; ++i) {
                out.print(
                    name2html(exception_names[i], null, false, true));

                if (i + 1 < exception_names.length)
                    out.print(", ");
            }
        }

        out.println("</PRE>");
        out.println("<BLOCKQUOTE>");
        // The list is opened even without a doc comment, because the Overrides and Implements
        // entries below go into it.
        out.println("<DL>");

        DocComment doc_comment = md.getDocComment();
        if (doc_comment != null) {
            /////////////////////////////////////////
            DocTag tag_deprecated = null;
            if ((tag_deprecated = doc_comment.getTag("deprecated")) != null) {
                out.println("<B>Note: " + md.getIdentifier()
                    + "() is deprecated</B>");
                String value1 = tag_deprecated.getRestFromWord(1);
                if (value1 != null)
                    out.println("&#151 <I>" + value1 + "</I>");
            }

            //////////////////////////////////////////
            /* get rest of java doc */
            out.println("<P>");
            out.println(doc_comment.getBody());
            out.println("<P>");

            /////////////////////////////////////////
            DocTag param_tag = null;
            if ((param_tag = doc_comment.getTag("param")) != null) {
                makeParamTag(out, param_tag);
            }

            /////////////////////////////////////////
            DocTag return_tag = null;
            // A return tag without text after its first word prints no "Returns:" entry at all.
            if ((return_tag = doc_comment.getTag("return")) != null) {
                String str = return_tag.getRestFromWord(1);
                if (str != null) {
                    out.println("<DT> <B>Returns:</B>");
                    out.println("<DD> " + str);
                }
            }

            /////////////////////////////////////////
            DocTag pre_tag = null;
            if ((pre_tag = doc_comment.getTag(Parser.PRE_METHOD_NAME)) !=
                null) {
                makePreTag(out, pre_tag);
            }

            /////////////////////////////////////////
            DocTag post_tag = null;
            if ((post_tag = doc_comment.getTag(Parser.POST_METHOD_NAME)) !=
                null) {
                makePostTag(out, post_tag);
            }

            /////////////////////////////////////////
            DocTag exception_tag = null;
            if ((exception_tag = doc_comment.getTag("exception")) != null) {
                makeExceptionTag(out, exception_tag, md.getOwner());
            }
        }

        Name overrides_name = md.getOverrides();
        if (overrides_name != null) {
            out.println("<DT><B>Overrides:</B>");

            // When the overridden type has a page, the method name links to the same signature
            // anchor on that page, since an overriding method shares the signature. Otherwise only
            // the type name is linked, and only if name2html finds a page for it.
            String filename = FilenameTable.get(overrides_name);
            if (filename != null) {
                out.println("<DD><A HREF=\"" + filename + '#' +
                    md.getSignature() + "\">"
                    + md.getIdentifier() + "</A>"
                    + " in class " + name2html(overrides_name, null, false, true));
            }
            else {
                out.println("<DD>"
                    + md.getIdentifier() + " in class "
                    + name2html(overrides_name, null, false, true));
            }
        }

        Name implements_name = md.getImplements();
        if (implements_name != null) {
            out.println("<DT><B>Implements:</B>");

            String filename = FilenameTable.get(implements_name);
            if (filename != null) {
                out.println("<DD><A HREF=\"" + filename + '#' +
                    md.getSignature() + "\">"
                    + md.getIdentifier() + "</A>"
                    + " in interface " + name2html(implements_name, null, false, true));
            }
            else {
                out.println("<DD>"
                    + md.getIdentifier() + " in interface "
                    + name2html(implements_name, null, false, true));
            }
        }

        out.println("</DL>");

        if (doc_comment != null) {

            ////// SEE
            DocTag see_tag = doc_comment.getTag("see");
            if (see_tag != null)
                makeSeeTag(out, see_tag, md.getOwner());
        }

        out.println("</BLOCKQUOTE> <BR>");

        out.println(); // blank line
    } // htmlMethod

    /**
     * Writes the detail entries for all fields, choosing between the sorted OrderedMap and the
     * next chain from getFirstField exactly as htmlMethods does.
     */
    void htmlFields(ReferenceType ref_type, PrintWriter out)
    {
        out.println(HTML_TABLE_HEADER_FIELDS);

        // Fields
        // if sort is turned on, output sorted list
        if (_bSortMembers) {
            for (OrderedMapIterator om = ref_type.beginFields();
                !om.atEnd();
                om.advance()) {
                FieldMember fm = (FieldMember) om.value();
                htmlField(fm, out);
            }
        }
        // else use cheap linked list
        else {
            for (FieldMember fm = ref_type.getFirstField();
                fm != null; fm = fm.next) {
                htmlField(fm, out);
            }
        }

        out.println("<P>");
        out.println(); // blank line
    }

    /**
     * Links to an anchor on the current page. The full text is the anchor, and the label drops the
     * parameter list: "bar(int)" gives href "#bar(int)" and label "bar".
     */
    void makeSeeTagLocal(PrintWriter out, String str)
    {
        String link_str = str;
        String label_str = str;

        int method_pos = str.indexOf('(');
        if (method_pos != -1)
            label_str = str.substring(0, method_pos);

        out.print("<A HREF=\"#" + link_str + "\">" + label_str + "</A>");
    }

    /**
     * Prints iLevel units of five spaces. A level of 0 or below prints nothing, and level 2 prints
     * ten spaces.
     */
    private void printTabs(PrintWriter out, int iLevel)
    {
        --iLevel;
        while (iLevel >= 0) {
            out.print("     ");
            --iLevel;
        }
    }

    /**
     * Writes the index page first. It holds the navigation bar and a letter bar linking to a thumb
     * page for each letter with entries. Then one thumb page is written per non-empty letter.
     * Index.getAlphabet() is read as 26 slots indexed by ch - 'a', with null marking a letter
     * without entries.
     */
    private void makeIndex()
    {
        PrintWriter out = null;
        try {
            String filename =
                Settings.OUTPUT_DIR + File.separatorChar +
                    FilenameTable.getIndexFilename();

            out = new PrintWriter(
                new BufferedWriter(
                    new FileWriter(filename)));
        }
        catch (IOException e) {
            System.out.println(e);
        }

        // comment header
        out.println(HTML_COMMENT_HEADER);

        out.println("<HTML>");

        out.println("<HEAD>");
        out.println("<TITLE>");
        out.println("  Index of all Fields and Methods");
        out.println("</TITLE>");
        out.println("</HEAD>");

        out.println(HTML_BODY_TAG);

        StringBuffer sb = new StringBuffer();
        sb.append("<PRE>" + Settings.nl);
        sb.append("<A HREF=\"" + FilenameTable.getPackageIndexFilename()
            + "\">All Packages</A>");
        sb.append("  <A HREF=\"" + FilenameTable.getTreeFilename()
            + "\">Class Hierarchy</A>");
        sb.append("  <A HREF=\"" + FilenameTable.getSearchFilename()
            + "\">Class Search</A>");
        sb.append(Settings.nl + "</PRE>");

        // The navigation text is kept as a string so each thumb page can repeat it at the top and
        // bottom. The buffer is then cleared and reused for the letter bar.
        String str_heading = sb.toString();
        out.println(sb.toString());
        out.println(HTML_HR_TAG);

        sb.setLength(0);
        // Only letters for which Index.hasAlphabetChar is true get a link. The extension follows
        // FilenameTable.USE_LONG_FILENAMES: ".html" for long names, ".htm" for short ones.
        for (char uppercase = 'A'; uppercase <= 'Z'; ++uppercase) {
            if (Index.hasAlphabetChar(uppercase)) {
                sb.append(
                    "<A HREF=\"Thumb-" + uppercase +
                    (FilenameTable.USE_LONG_FILENAMES ? ".html" : ".htm") + "\">"
                    + uppercase + "</A> ");
            }
        }
        String str_alphabet = sb.toString();

        out.println(str_alphabet);
        out.println(HTML_HR_TAG);
        out.println("<H1> Index of all Fields and methods </H1>");

        out.println("</BODY>");
        out.println("</HTML>");

        out.close();

        // Create thumb pages
        OrderedMap[] index_array = Index.getAlphabet();
        for (char ch = 'a'; ch <= 'z'; ++ch) {
            OrderedMap om = index_array[ch - 'a'];
            if (om != null) {
                char uppercase = Character.toUpperCase(ch);
                // open the file
                try {
                    String filename = Settings.OUTPUT_DIR + File.separatorChar +
                        (FilenameTable.USE_LONG_FILENAMES ? "T" : "t") +
                        "humb-" + uppercase +
                        (FilenameTable.USE_LONG_FILENAMES ? ".html" : ".htm");

                    out = new PrintWriter(
                        new BufferedWriter(
                            new FileWriter(filename)));
                }
                catch (IOException e) {
                    System.out.println(e);
                }

                out.println(HTML_COMMENT_HEADER);
                out.println("<HTML>");
                out.println("<HEAD>");
                out.println("<TITLE>");
                out.println(uppercase);
                out.println("</TITLE>");
                out.println("</HEAD>");
                out.println(HTML_BODY_TAG);

                out.println(str_heading);
                out.println(HTML_HR_TAG);
                out.println(str_alphabet);
                out.println(HTML_HR_TAG); // HR

                out.println();

                out.println("<H2>");
                out.println("<A NAME=\"Thumb-" + uppercase + "\">");
                out.println("<B>" + uppercase + "</B></A>");
                out.println("</H2>");

                out.println("<DL>");

                // Members
                for (OrderedMapIterator im = om.begin(); !im.atEnd(); im.advance()) {
                    // Each index entry names an identifier and then lists every class and
                    // interface that has it. The qualified prefix is plain text, and the simple
                    // name links to that type's "_Summary_" anchor.
                    IndexEntry ie = (IndexEntry) im.value();
                    out.println("  <DT><B>" + ie.getIdentifier() + "</B>");

                    // classes
                    Name[] class_names = ie.getSortedClassNames();
                    if (class_names != null) {
                        for (int i = 0; i < class_names.length; ++i) {
                            out.println("  <DD>Class " +
                                name2html(class_names[i], "_Summary_", true, false));
                        }
                    }

                    // interfaces
                    Name[] interface_names = ie.getSortedInterfaceNames();
                    if (interface_names != null) {
                        for (int i = 0; i < interface_names.length; ++i)
                            out.println(
                                "  <DD>Interface " +
                                    name2html(interface_names[i], "_Summary_", true, false)
                            );
                    }
                }

                out.println("</DL><BR>");

                out.println(HTML_HR_TAG);
                out.println(str_heading);

                out.println("</BODY>");
                out.println("</HTML>");

                out.close();
            }
        }
    }

    /**
     * Writes the search page: a menu of every type from TypeTable.getSortedKeys(), shown as a
     * qualified name with only the simple part linked. The navigation bar appears both above and
     * below the list.
     */
    private void makeSearch()
    {
        PrintWriter out = null;
        try {
            String filename = Settings.OUTPUT_DIR + File.separatorChar +
                FilenameTable.getSearchFilename();

            out = new PrintWriter(
                new BufferedWriter(
                    new FileWriter(filename)));
        }
        catch (IOException e) {
            System.out.println(e);
        }

        // comment header
        out.println(HTML_COMMENT_HEADER);

        out.println("<HTML>");

        out.println("<HEAD>");
        out.println("<TITLE>");
        out.println("  Search");
        out.println("</TITLE>");
        out.println("</HEAD>");

        out.println(HTML_BODY_TAG);
        out.println(HTML_ANCHOR_TOP_TAG);

        //////////
        StringBuffer sb = new StringBuffer();
        sb.append("<PRE>" + Settings.nl);
        sb.append("<A HREF=\"" + FilenameTable.getPackageIndexFilename()
            + "\">All Packages</A>");
        sb.append("  <A HREF=\"" + FilenameTable.getTreeFilename()
            + "\">Class Hierarchy</A>");
        sb.append("  <A HREF=\"" + FilenameTable.getIndexFilename()
            + "\">Index</A>");
        sb.append(Settings.nl + "</PRE>");
        String str_top = sb.toString();

        out.println(str_top);

        ////////
        out.println(HTML_HR_TAG);
        out.println("<H1>");
        out.println("  Search");
        out.println("</H1>");

        Name[] names = TypeTable.getSortedKeys();

        out.println("<MENU>");
        for (int i = 0; i < names.length; ++i) {
            out.println("<LI>" + name2html(names[i], null, true, false) + "</LI>");
        }
        out.println("</MENU>");
        out.println("<BR>");

        out.println(HTML_HR_TAG);
        out.println(str_top);
        out.println("</BODY>");
        out.println("</HTML>");

        out.close();
    }

    /**
     * Keeps the characters that can form a dotted Java name. The first character is kept only if
     * it can start an identifier; after that, identifier parts and '.' are kept. "(Foo)" gives
     * "Foo", and "java.util.Vector," gives "java.util.Vector". The input must be non-empty, since
     * charAt(0) is read unconditionally.
     */
    public static String removeNonIdentifierChars(String str)
    {
        StringBuffer sb = new StringBuffer(str.length());

        if (Character.isJavaIdentifierStart(str.charAt(0)))
            sb.append(str.charAt(0));

        int len = str.length();
        for (int i = 1; i < len; ++i) {
            char ch = str.charAt(i);
            if (Character.isJavaIdentifierPart(ch) || ch == '.')
                sb.append(ch);
        }

        return sb.toString();
    }

    /** Initialize
     * @param args Command-line arguments; the options handled here are
     *        removed, all other arguments are left in args
     * @return always true
     */
    public boolean init(Vector args)
    {
        // The arguments are copied out and the vector is cleared. Every argument this generator
        // does not handle is then appended again in its original order, so the vector keeps only
        // the other arguments.
        String[] cmdlist = new String[args.size()];
        args.copyInto(cmdlist);
        args.removeAllElements();

        for (int i = 0; i < cmdlist.length; ++i) {
            // Non-option words and a bare "-" pass straight through. Every element must be
            // non-empty, since charAt(0) is read before the length check.
            if (cmdlist[i].charAt(0) != '-' || cmdlist[i].length() <= 1) {
                args.addElement(cmdlist[i]);
                continue;
            }

            if (cmdlist[i].equals("-sfn"))
                FilenameTable.USE_LONG_FILENAMES = false;
            else if (cmdlist[i].equals("-noext"))
                FilenameTable.GENERATE_EXTERNAL_LINKS = false;
            else if (cmdlist[i].equals("-sort"))
                _bSortMembers = true;
            else if (cmdlist[i].equals("-noindex"))
                _bShowIndex = false;
            else if (cmdlist[i].equals("-notree"))
                _bShowTree = false;
            else if (cmdlist[i].equals("-version"))
                _bShowVersion = true;
            else if (cmdlist[i].equals("-author"))
                _bShowAuthor = true;
            else if (cmdlist[i].equals("-nocss"))
                _bUseCSS = false;
            else
                args.addElement(cmdlist[i]);
        }

        return true;
    }

    /**
     * Writes one summary line for a method. With CSS, the return type, parameter types and thrown
     * types are linked without underline. Without CSS, they are plain simple names. Parameter
     * names are left out, and the whole line is struck through when the method is deprecated.
     */
    private void htmlOneMethodSummary(MethodMember md, PrintWriter out)
    {
        boolean bDeprecated;
        bDeprecated = isDeprecated(md.getDocComment());

        if (_bUseCSS) {
            out.print(
                "     "
                    + (bDeprecated ? "<STRIKE>" : "")
                    + md.getModifiers()
                    + name2html_nounder(md.getReturnType().getTypeName(), null,
                    false, true)
                    + md.getReturnType().getBrackets()
                    + " <A HREF=\"#" + md.getSignature() + "\">" +
                    md.getIdentifier() +
                    "</A>"
                    + "("

            );
        }
        else {
            out.print(
                "     "
                    + (bDeprecated ? "<STRIKE>" : "")
                    + md.getModifiers()
                    + md.getReturnType().getSimpleName()
                    + " <A HREF=\"#" + md.getSignature() + "\">" +
                    md.getIdentifier() +
                    "</A>"
                    + "("
            );
        }
        Parameter[] parameters = md.getParameters();
        for (int i = 0; i < parameters.length; ++i) {
            if (_bUseCSS)
                out.print(name2html_nounder(parameters[i].
                    getTypeWithDim().getTypeName(),
                    null, false, true)
                    + parameters[i].getTypeWithDim().
                        getBrackets());
            else
                out.print(parameters[i].
                    getTypeWithDim().getSimpleName());

            if (i + 1 < parameters.length) {
                out.print(", ");
            }
        }
        out.print(')');

        Name[] throw_list = md.getThrowsList();
        if (throw_list != null) {
            out.print(" throws ");
            for (int k = 0; k < throw_list.length; ++k) {
                if (_bUseCSS)
                    out.print(name2html_nounder(throw_list[k], null,
                        false, true));
                else
                    out.print(throw_list[k].getSimple());

                if (k + 1 < throw_list.length)
                    out.print(", ");
            }
        }

        out.println(
            (bDeprecated ? "</STRIKE>" : "")
                + ';');
    }

    /**
     * Writes the type's own doc comment after the summary. The body is always shown when a doc
     * comment exists. Version and author appear only when -version or -author set their flags, and
     * the version only when its tag has text. A trailing paragraph tag is written even when the
     * type has no doc comment.
     */
    void htmlMainDocComment(ReferenceType ref_type, PrintWriter out)
    {
        // java doc comments
        DocComment doc_comment = ref_type.getDocComment();
        if (doc_comment != null) {
            out.println("<DL>");
            out.println("<P>");
            out.println(doc_comment.getBody());
            out.println("<P>");

            /////////////////////////////////////////
            DocTag version_tag = null;
            if (_bShowVersion) {
                if ((version_tag = doc_comment.getTag("version")) != null) {
                    String value1 = version_tag.getRestFromWord(1);
                    if (value1 != null) {
                        out.println("<DT><B>Version:</B>");
                        out.println("<DD>" + value1);
                    }
                }
            }

            /////////////////////////////////////////
            DocTag author_tag = null;
            if (_bShowAuthor) {
                if ((author_tag = doc_comment.getTag("author")) != null) {
                    out.println("<DT><B>Author:</B>");
                    out.println("<DD>");

                    while (author_tag.next != null)
                        author_tag = author_tag.next;

                    // Authors print in reverse next-chain order, like the other tag lists. The ",
                    // " line is printed only while an earlier author tag remains.
                    while (author_tag != null) {
                        String value1 = author_tag.getRestFromWord(1);
                        if (value1 != null) {
                            out.println(value1);
                            if (author_tag.prev != null)
                                out.println(", ");

                        }
                        author_tag = author_tag.prev;
                    }

                    out.println();
                }
            }

            out.println("</DL>");

            // check @see
            DocTag see_tag = doc_comment.getTag("see");
            if (see_tag != null)
                makeSeeTag(out, see_tag, ref_type);
        }

        out.println("<P>");
    }

    /**
     * Writes the class hierarchy page. java.lang.Object is the root line, and the nested map from
     * Hierarchy.getHierarchy() is printed under it, starting at indent level 1.
     */
    private void makeTree()
    {
        PrintWriter out = null;
        try {
            String filename = Settings.OUTPUT_DIR + File.separatorChar +
                FilenameTable.getTreeFilename();

            out = new PrintWriter(
                new BufferedWriter(
                    new FileWriter(filename)));
        }
        catch (IOException e) {
            System.out.println(e);
        }

        // comment header
        out.println(HTML_COMMENT_HEADER);

        out.println("<HTML>");

        out.println("<HEAD>");
        out.println("<TITLE>");
        out.println("  Class Hierarchy");
        out.println("</TITLE>");
        out.println("</HEAD>");

        out.println(HTML_BODY_TAG);
        out.println(HTML_ANCHOR_TOP_TAG);

        StringBuffer sb = new StringBuffer();
        sb.append("<PRE>" + Settings.nl);
        sb.append("<A HREF=\"" + FilenameTable.getPackageIndexFilename()
            + "\">All Packages</A>");
        sb.append("  <A HREF=\"" + FilenameTable.getSearchFilename()
            + "\">Class Search</A>");
        sb.append("  <A HREF=\"" + FilenameTable.getIndexFilename()
            + "\">Index</A>");
        sb.append(Settings.nl + "</PRE>");

        String str_top = sb.toString();
        out.println(str_top);
        out.println(HTML_HR_TAG);

        out.println("<H1>");
        out.println("  Class Hierarchy");
        out.println("</H1>");

        out.println("<PRE>");

        out.println(name2html(NameConstants.JAVA_LANG_OBJECT, null, true, false));
        showTreeLevel(out, Hierarchy.getHierarchy(), 1);
        out.println("</PRE>");
        out.println("<BR>");

        out.println(HTML_HR_TAG);

        out.println(str_top);

        out.println("</BODY>");
        out.println("</HTML>");

        out.close();
    }

    /**
     * Writes the parameter table using HTML_TABLE_TAG as its opening tag, walking backwards from
     * the tail of the next-chain. The first word is the parameter name and the text from word 2 is
     * its description. A tag with no name is skipped, and a named parameter without a description
     * gets the text "Needs to be documented".
     */
    void makeParamTag(PrintWriter out, DocTag param_tag)
    {
        out.println(HTML_TABLE_TAG);

        // Get last parameter
        while (param_tag.next != null)
            param_tag = param_tag.next;

        while (param_tag != null) {
            String param = param_tag.getFirstWord();
            String value2 = param_tag.getRestFromWord(2);
            if (param != null) {
                if (value2 == null)
                    value2 = "Needs to be documented";
                out.println("<TR VALIGN=TOP> <TD><I> " + param + "</I></TD> " +
                    "<TD>" + value2 + "</TD></TR>");
            }

            param_tag = param_tag.prev;
        }
        out.println("</TABLE><P>");
    }

    /**
     * True only when a doc comment exists and contains a "deprecated" tag. The summary uses this
     * to strike through deprecated members.
     */
    boolean isDeprecated(DocComment doc_comment)
    {
        if (doc_comment == null)
            return false;

        DocTag tag_deprecated = doc_comment.getTag("deprecated");
        if (tag_deprecated == null)
            return false;

        return true;
    }

    /**
     * Adds vertical space between the cross-reference section and the member details. The type
     * argument does not affect the output.
     */
    void htmlWhitespace(ReferenceType ref_type, PrintWriter out)
    {
        out.println("<BR><BR>");
    }
}
