// Small replacement for the edu.umd.clip.mt library that TranslationScorer imports: only what it
// calls. Reads one Phrase a line.
package edu.umd.clip.mt;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.StringTokenizer;

public class PhraseReader
{
  BufferedReader in;
  VocabularyWritable vocab;

  /** language: 0 for the target, 1 for the source; reading is the same for both. */
  public PhraseReader (Reader r, VocabularyWritable v, int language)
  {
    in = new BufferedReader(r);
    vocab = v;
  }

  /** The next line's whitespace-separated words, or null at the end of the input. */
  public Phrase readPhrase () throws IOException
  {
    String line = in.readLine();
    if (line == null) return null;
    StringTokenizer st = new StringTokenizer(line);
    int[] words = new int[st.countTokens()];
    for (int i = 0; i < words.length; i++) words[i] = vocab.addAndGetIndex(st.nextToken());
    return new Phrase(words);
  }

  public void close () throws IOException
  {
    in.close();
  }
}
