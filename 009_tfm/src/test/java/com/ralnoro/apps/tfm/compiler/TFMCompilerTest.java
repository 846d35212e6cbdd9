/*
 * Compiles formulas in memory with no structure or operand and checks the results of arithmetic,
 * precedence and built-in functions, as well as how errors are reported. It also checks the lexer
 * and StructUtil.format.
 */
package com.ralnoro.apps.tfm.compiler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.apps.tfm.runtime.TFMInterface;

import java.io.StringReader;
import java.util.TimeZone;

import org.apache.log4j.BasicConfigurator;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TFMCompilerTest
{
    @BeforeAll
    static void logging()
    {
        BasicConfigurator.configure();
        TFMCompiler.cat = org.apache.log4j.Category.getInstance("Compile");
    }

    private static double run(String formula)
    {
        TFMCompiler compiler = new TFMCompiler();
        Object exe = compiler.compile(formula, null);
        assertTrue(exe instanceof TFMInterface, formula);
        return compiler.execute(exe, null);
    }

    @Test
    void compilesAndRunsAFormulaInMemory()
    {
        assertEquals(19.0, run("2*3*SUM(1,2)-4+5"));
    }

    @Test
    void followsPrecedenceAndTheFunctionsOfFuncList()
    {
        assertEquals(-7.0, run("1 - 2 * 4"));
        // Power is right-associative: 3 ** 2 is 9 and 2 ** 9 is 512, while working left to right
        // would give 64.
        assertEquals(512.0, run("2 ** 3 ** 2"));
        // || joins the strings before = compares them, so the condition is true and if picks 100.
        assertEquals(100.0, run("if(\"a\" || \"b\" = \"ab\", 100, 200)"));
        assertEquals(200.0, run("if(^(3 >= 2), 100, 200)"));
        // Worked: 5 + 3 - 1 - 2 = 5, since the mean of 1, 2, 3, 4 and -5 is 1.
        assertEquals(5.0, run("max(1, -2, 5, 0) + min(3, 4) - mean(1, 2, 3, 4, -5) - 2"));
        // Positions count from 1: after two blanks, Ann and a blank, Reed starts at 7; in substr
        // below, 9 is the A of Ann.
        assertEquals(7.0, run("index(\"  Ann Reed\", \"Reed\")"));
        assertEquals(100.0, run("if(substr(\"this is Ann Reed's test\", 9, 8) = \"Ann Reed\", 100, 200)"));
        // the overload for double operands, not one taking int
        assertEquals(1.5, run("abs(-1.5)"));
        assertEquals(3.0, run("mean(2, 4)"));
    }

    @Test
    void accumulatedDepreciationStopsAtTheAssetValue()
    {
        assertEquals(1000.0, run("daccsl(7, 1000, 5)"));
    }

    @Test
    void anElapsedTimeIsFormattedWithoutTheHostsZoneOffset()
    {
        TimeZone zone = TimeZone.getDefault();
        // Europe/London had a non-zero offset at the epoch, so formatting the duration as a zoned
        // time would shift the hour; 3723004 ms is 1 h 2 min 3 s 4 ms.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
        try
        {
            assertEquals("01:02:03.004 (3723004ms)", StructUtil.format(3723004));
        }
        finally
        {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    void aSyntaxErrorGivesNoExecutableAndIsReported()
    {
        // A misplaced operator, an unknown function and adding a string to a number each make
        // compile return null.
        assertNull(new TFMCompiler().compile("2*3* -SUM(1,2)- * 4+ /5", null));
        assertNull(new TFMCompiler().compile("abc(1)", null));
        assertNull(new TFMCompiler().compile("\"a\" + 1", null));

        TFMParser parser = new TFMParser(new TFMLexer(new StringReader("1 +")));
        parser.init("Unused", "n", "1");
        // The incomplete expression makes compValue throw, after which reportError answers true.
        assertThrows(Exception.class, parser::compValue);
        assertTrue(parser.reportError());
    }

    @Test
    void theLexerRejectsUnknownCharacters()
    {
        TFMLexer lexer = new TFMLexer(new StringReader("1 =! 0"));
        // Reading up to four tokens reaches the !, and nextToken must throw there.
        assertThrows(antlr.TokenStreamException.class, () -> {
            for (int i = 0; i < 4; i++)
                lexer.nextToken();
        });
    }
}
