/*
 * Measures how well a phrase table predicts a parallel corpus by computing base-2 perplexity over
 * aligned phrase pairs. It reads the English, foreign and alignment files one line each in
 * lockstep. For every extracted sub-phrase pair it looks up a probability, either context-free or
 * tied to the sentence and foreign span. main loads the prior table and then the context table,
 * and compares a baseline score against a context score.
 */
package edu.umd.compling;

import edu.umd.clip.mt.Alignment;
import edu.umd.clip.mt.Phrase;
import edu.umd.clip.mt.PhrasePair;
import edu.umd.clip.mt.PhraseReader;
import edu.umd.clip.mt.VocabularyWritable;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class TranslationScorer
{
  static int verbose = 1;
  
  public static void main (String[] args)
  {
    // Six positional arguments: prior table, context table, English file, foreign file, alignment
    // file and verbosity level.
    String noContextPTable = args[0];
    String contextPTable = args[1];
    String ef = args[2];
    String ff = args[3];
    String af = args[4];
    verbose = Integer.parseInt(args[5]);
    
    try {
      ContextPhraseTable pt = new ContextPhraseTable();

      pt.loadPrior(noContextPTable);
      pt.loadContext(contextPTable);
      // Each call reopens and rereads all three corpus files.
      double priorPerp = score (ef, ff, af, pt, false); 
      System.err.println ("Baseline perplexity: " + priorPerp);
      double testPerp = score (ef, ff, af, pt, true); 
      System.err.println ("    test perplexity: " + testPerp);
      System.out.println("\nBASELINE: " + priorPerp + "\n    TEST: " + testPerp + "\n----------------------------------------\n   DELTA: " + (testPerp - priorPerp));
    }
    catch (IOException e) { e.printStackTrace(); System.exit(1); }
  }


  public static double score (String efile, String ffile, String afile, ContextPhraseTable pt, boolean useContext)
      throws IOException
  {
    VocabularyWritable ve = new VocabularyWritable();
    VocabularyWritable vf = new VocabularyWritable();
    PhraseReader pre = new PhraseReader(new FileReader(efile), ve, 0);
    PhraseReader prf = new PhraseReader(new FileReader(ffile), vf, 1);
    BufferedReader ar = new BufferedReader(new FileReader(afile));

    Phrase e = null, f = null;
    Alignment a = null;
    int lc = -1;
    double logProb = 0, count = 0;
    
    while ((e = pre.readPhrase()) != null) {
      lc++;
      f = prf.readPhrase();
      // Sentence lc takes line lc from the foreign and alignment files as well, so the files must
      // have matching line counts.
      a = new Alignment(f.size(), e.size(), ar.readLine());
      PhrasePair pp = new PhrasePair(f, e, a);
      double llp = 0, llc = 0;
      ArrayList<PhrasePair.SubPhraseCoordinates> spcs = pp.extractConsistentSubPhraseCoordinates(3);
      for (PhrasePair.SubPhraseCoordinates spc : spcs) {
        PhrasePair sp = pp.extractSubPhrasePair(spc);
        String ee = sp.getE().toString(ve);
        String ef = sp.getF().toString(vf);
        // The end is one past spc.f_end, and lc is the 0-based sentence index.
        ContextPhraseTable.Span s = new ContextPhraseTable.Span(lc, spc.f_start, spc.f_end + 1);
        if (!useContext) s = ContextPhraseTable.nospan;
        
        if (verbose > 1) System.err.println ("Query: " + ef + " --> " + ee + "  " + s);
        float p = pt.lookup(ef, ee, s, true, verbose > 1);
        if (verbose > 1) System.err.println ("  prob: " + p);
        // Pairs with probability 0 add nothing to either total, so unknown pairs are left out and
        // do not count against the score.
        if (p != 0) {
          llp -= Math.log(p) / Math.log(2);
          ++llc;
        }
      }
      // A sentence with no scored pairs gives 0/0, which prints as NaN.
      if (verbose > 0) System.err.println ("Sentence " + lc + ": perplexity " + Math.pow(2, llp/llc));
      
      logProb += llp;
      count += llc;
    }
    pre.close();
    prf.close();
    ar.close();

    // Two pairs with p = 0.5 and 0.25 give logProb 1+2 = 3 and count 2, so the result is 2^1.5 ≈
    // 2.83.
    return Math.pow(2, logProb / count);
  }
}
