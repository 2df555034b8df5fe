/*
 * TEMPORARY, slice 7 only: compiles AbsenHadirActivity (which opens EkinerjaActivity) in this
 * worktree while slice 5 joins the real EkinerjaActivity. Delete this folder and its add-source
 * line in pom.xml once slice 5 is merged. (Not public, in a file of another name, so that the
 * real file's exclusion does not hide it.)
 */
package com.welroro.sisdm.activity;

import com.welroro.sisdm.utils.BaseActivity;

class EkinerjaActivity extends BaseActivity {
}
