package app.text;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * accepts always treats the delegate as a MatchAlgorithm, whichever constructor stored it.
 */
public final class CharSequenceMatcher {
	
	public final Object delegate;
	public final boolean enabled;
	
	public CharSequenceMatcher(MatchAlgorithm _delegate, boolean _enabled){
		this.delegate = _delegate;
		this.enabled = _enabled;
	}
	
	public CharSequenceMatcher(BottomSheetBehavior _delegate, boolean _enabled){
		this.delegate = _delegate;
		this.enabled = _enabled;
	}
	
	public boolean isEnabled(){
		return this.enabled;
	}

  //if delegate not exists, return isEnabled
  //else a delegate result of 0 means true and 1 means false
  //any other result returns isEnabled
  public boolean accepts(final CharSequence subsequence, final int start){
    // A start equal to the length is allowed and checks an empty tail. With length 5, start 5
    // passes and start 6 throws.
    if (subsequence == null
       || start < 0
       || subsequence.length() - start < 0) { //start past the end
      throw new IllegalArgumentException();
    }

    MatchAlgorithm algorithm = (MatchAlgorithm) this.delegate;
    if(algorithm == null){
      return this.isEnabled();
    }
    switch (algorithm.check(subsequence, start)){
      case 0:
        return true;
      case 1:
        return false;
    }    
    return this.isEnabled();
  }
}
