// Small replacement for the edu.umd.clip.mt library that TranslationScorer imports: only what it
// calls. Maps each word to an int id and back.
package edu.umd.clip.mt;

import java.util.ArrayList;
import java.util.HashMap;

public class VocabularyWritable
{
  HashMap<String, Integer> ids = new HashMap<String, Integer>();
  ArrayList<String> words = new ArrayList<String>();

  public int addAndGetIndex (String word)
  {
    Integer id = ids.get(word);
    if (id == null) { id = words.size(); ids.put(word, id); words.add(word); }
    return id;
  }

  public String get (int id) { return words.get(id); }
}
