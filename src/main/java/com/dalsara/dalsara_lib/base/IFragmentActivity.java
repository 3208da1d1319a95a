/*
 * Each hook mirrors one FragmentActivity callback, declared in lifecycle order from create to
 * destroy, with fragment attachment first and activity results last.
 */
package com.dalsara.dalsara_lib.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Lifecycle hooks BaseFragmentActivity calls after each platform callback.
 */
public interface IFragmentActivity {

	void onIAttachFragment(Fragment fragment);

	void onICreate(Bundle savedInstanceState);

	void onIStart();

	void onIResume();

	void onIPause();

	void onIStop();

	void onIDestroy();

	void onIActivityResult(int requestCode, int resultCode, Intent data);
}
