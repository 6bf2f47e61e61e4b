/*
 * Hashes an array with Arrays.hashCode, so element order matters and a null array gives 0.
 */
package util;

import java.util.Arrays;

public final class HashHelper {
  public static int hash(Object[] values){
    return Arrays.hashCode(values);
  }
}
