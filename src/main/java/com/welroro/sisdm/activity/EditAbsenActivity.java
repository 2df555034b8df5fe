package com.welroro.sisdm.activity;

/**
 * Edit of a Hadir row from the history: the upload screen under a second name, with the same
 * extras (presence_id, presence_date, present_id).
 */
public class EditAbsenActivity extends UploadActivity {
}
