// Small replacement for the edu.umd.clip.mt library that TranslationScorer imports: only what it
// calls. A source and a target phrase with their alignment.
package edu.umd.clip.mt;

import java.util.ArrayList;
import java.util.Arrays;

public class PhrasePair
{
  /** Word spans of a sub-phrase pair, ends inclusive. */
  public static class SubPhraseCoordinates
  {
    public int f_start, f_end, e_start, e_end;

    SubPhraseCoordinates (int fs, int fe, int es, int ee) { f_start = fs;  f_end = fe;  e_start = es;  e_end = ee; }
  }

  Phrase f, e;
  Alignment a;

  public PhrasePair (Phrase f, Phrase e, Alignment a) { this.f = f;  this.e = e;  this.a = a; }

  public Phrase getF () { return f; }

  public Phrase getE () { return e; }

  /**
   * For each source span of at most maxLength words with a link, the target span from its lowest
   * to its highest linked word, kept when it has at most maxLength words and none of its words
   * links outside the source span.
   */
  public ArrayList<SubPhraseCoordinates> extractConsistentSubPhraseCoordinates (int maxLength)
  {
    ArrayList<SubPhraseCoordinates> result = new ArrayList<SubPhraseCoordinates>();
    for (int fs = 0; fs < f.size(); fs++) {
      for (int fe = fs; fe < f.size() && fe - fs < maxLength; fe++) {
        int es = e.size(), ee = -1;
        for (int i = fs; i <= fe; i++)
          for (int j = 0; j < e.size(); j++)
            if (a.links[i][j]) { es = Math.min(es, j);  ee = Math.max(ee, j); }
        boolean consistent = ee >= 0 && ee - es < maxLength;
        for (int j = es; j <= ee && consistent; j++)
          for (int i = 0; i < f.size(); i++)
            if (a.links[i][j] && (i < fs || i > fe)) consistent = false;
        if (consistent) result.add(new SubPhraseCoordinates(fs, fe, es, ee));
      }
    }
    return result;
  }

  public PhrasePair extractSubPhrasePair (SubPhraseCoordinates c)
  {
    boolean[][] links = new boolean[c.f_end - c.f_start + 1][c.e_end - c.e_start + 1];
    for (int i = 0; i < links.length; i++)
      for (int j = 0; j < links[i].length; j++) links[i][j] = a.links[c.f_start + i][c.e_start + j];
    return new PhrasePair(new Phrase(Arrays.copyOfRange(f.words, c.f_start, c.f_end + 1)),
                          new Phrase(Arrays.copyOfRange(e.words, c.e_start, c.e_end + 1)), new Alignment(links));
  }
}
