// Stand-in for the material library's BottomSheetBehavior, served only as an AAR whose classes
// Maven can't put on the compile class path. CharSequenceMatcher only stores one; nothing is called.
package com.google.android.material.bottomsheet;

public class BottomSheetBehavior {
}
