/*
 * Build placeholder, not a stand-in of outside code: EkinerjaActivity names AbsenHadirActivity (its
 * up/back target when opened from attendance), whose real file joins with the attendance slice.
 * (The file has another name and the class is package-private so that the excludes line of the
 * real file does not hide it.) Delete this folder and its line in pom.xml when AbsenHadirActivity.java leaves the excludes.
 */
package com.welroro.sisdm.activity;

import com.welroro.sisdm.utils.BaseActivity;

class AbsenHadirActivity extends BaseActivity {
}
