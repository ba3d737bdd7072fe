// Small replacement for the edu.umd.clip.mt library that TranslationScorer imports: only what it
// calls. Word links between a source and a target sentence.
package edu.umd.clip.mt;

import java.util.StringTokenizer;

public class Alignment
{
  /** links[i][j]: source word i is linked to target word j. */
  boolean[][] links;

  Alignment (boolean[][] links) { this.links = links; }

  /** line holds space-separated "i-j" links, i a 0-based source and j a 0-based target index. */
  public Alignment (int fLength, int eLength, String line)
  {
    links = new boolean[fLength][eLength];
    StringTokenizer st = new StringTokenizer(line);
    while (st.hasMoreTokens()) {
      String[] ij = st.nextToken().split("-");
      links[Integer.parseInt(ij[0])][Integer.parseInt(ij[1])] = true;
    }
  }
}
