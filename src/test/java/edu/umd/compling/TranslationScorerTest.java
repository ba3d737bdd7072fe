package edu.umd.compling;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class TranslationScorerTest
{
  @Test
  public void scoresExampleCorpus ()
  {
    PrintStream out = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buf));
    try {
      TranslationScorer.main(new String[] { "example/prior.xml", "example/context.xml", "example/target.txt",
                                            "example/source.txt", "example/align.txt", "0" });
    }
    finally { System.setOut(out); }
    // Baseline: six pairs at 0.5, one bit each. Test: sentence 0's three pairs at 1 in context
    // (no bits), sentence 1's three backed off to 0.5: 2^(3/6).
    String printed = buf.toString();
    assertTrue(printed, printed.contains("BASELINE: 2.0\n    TEST: 1.4142135623730951\n"));
  }
}
