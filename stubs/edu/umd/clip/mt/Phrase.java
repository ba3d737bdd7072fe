// Small replacement for the edu.umd.clip.mt library that TranslationScorer imports: only what it
// calls. A sequence of word ids.
package edu.umd.clip.mt;

public class Phrase
{
  int[] words;

  public Phrase (int[] words) { this.words = words; }

  public int size () { return words.length; }

  public String toString (VocabularyWritable v)
  {
    StringBuilder sb = new StringBuilder();
    for (int w : words) sb.append(sb.length() == 0 ? "" : " ").append(v.get(w));
    return sb.toString();
  }
}
