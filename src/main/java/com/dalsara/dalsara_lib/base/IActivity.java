/*
 * Hooks that BaseActivity subclasses implement, one per platform callback plus activity results
 * and the back key.
 */
package com.dalsara.dalsara_lib.base;

import android.content.Intent;
import android.os.Bundle;

/**
 * Lifecycle hooks BaseActivity calls after each platform callback.
 */
public interface IActivity {

	void onIOnCreate(Bundle savedInstanceState);

	void onIRestart();

	void onIStart();

	void onIResume();

	void onIStop();

	void onIDestroy();

	void onIActivityResult(int requestCode, int resultCode, Intent data);

	void onIBackPressed();
}
