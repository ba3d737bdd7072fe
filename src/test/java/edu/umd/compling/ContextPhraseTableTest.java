/*
 * Tests ContextPhraseTable by loading the example prior and context tables, building tables
 * directly with add, and feeding it broken XML files. Each test makes its own table, so no state
 * passes between tests.
 */
package edu.umd.compling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ContextPhraseTableTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void looksUpContextThenPrior () throws IOException
  {
    ContextPhraseTable pt = new ContextPhraseTable();
    pt.loadPrior("example/prior.xml");
    pt.loadContext("example/context.xml");
    ContextPhraseTable.Span seen = new ContextPhraseTable.Span(0, 0, 1);
    ContextPhraseTable.Span unseen = new ContextPhraseTable.Span(1, 0, 1);
    assertEquals(1.0f, pt.lookup("das", "the", seen, true, false), 0);
    // Span 1 is not in the context table; with the first flag true the lookup is expected to fall
    // back to the prior's 0.5.
    assertEquals(0.5f, pt.lookup("das", "the", unseen, true, false), 0);
    // Same lookup with that flag false: no fallback, so 0.
    assertEquals(0f, pt.lookup("das", "the", unseen, false, false), 0);
    // The span is in the context table without "that": no backoff to the prior's 0.5.
    assertEquals(0f, pt.lookup("das", "that", seen, true, false), 0);
    assertEquals(0f, pt.lookup("katze", "cat", ContextPhraseTable.nospan, true, false), 0);
  }

  @Test
  public void addsUnderEachSpanKeepingNewest ()
  {
    ContextPhraseTable pt = new ContextPhraseTable();
    // One spans string registers the pair under two spans, 0(1,2) and 3(0,1).
    pt.add("haus", new ContextPhraseTable.Spans("0(1,2)+3(0,1)"), "house", 0.25f);
    // Re-adding under span 3 replaces that entry only, so span 0 keeps 0.25.
    pt.add("haus", new ContextPhraseTable.Spans("3(0,1)"), "house", 0.5f);
    assertEquals(0.25f, pt.lookup("haus", "house", new ContextPhraseTable.Span(0, 1, 2), false, false), 0);
    assertEquals(0.5f, pt.lookup("haus", "house", new ContextPhraseTable.Span(3, 0, 1), false, false), 0);
  }

  @Test
  public void rejectsBadTables () throws IOException
  {
    File badSpan = tmp.newFile();
    // The spans attribute "0(1" is unterminated, so loading should fail with a message quoting it.
    Files.writeString(badSpan.toPath(), "<t><phrase f=\"a\" spans=\"0(1\"><e prob=\"1\">b</e></phrase></t>");
    RuntimeException e = assertThrows(RuntimeException.class, () -> new ContextPhraseTable().loadContext(badSpan.getPath()));
    assertTrue(e.getMessage(), e.getMessage().startsWith("Bad format: 0(1"));

    File malformed = tmp.newFile();
    // Truncated XML: the parse error is expected to be rethrown with the file's path.
    Files.writeString(malformed.toPath(), "<t><phrase f=\"a\">");
    e = assertThrows(RuntimeException.class, () -> new ContextPhraseTable().loadPrior(malformed.getPath()));
    assertTrue(e.getMessage(), e.getMessage().startsWith("While parsing " + malformed.getPath()));
  }
}
