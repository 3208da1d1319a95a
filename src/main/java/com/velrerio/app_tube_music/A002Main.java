/*
 * Main screen of the music app: a header with a title and left and right buttons, a sliding menu
 * filled with the A005MenuRight fragment, and a main holder whose fragment is swapped as pages
 * change. A menu choice goes through onSettingSelected, which saves the chosen position so that
 * initData can reopen the same page on the next creation. Fragment callbacks either play an item
 * through playItem or open a sub page. A sub page sets isSubPage and subMode, locks the sliding
 * menu and turns the left button into undo, and onClick later reads subMode to go back. The right
 * button's action depends on headerMode, which updateHeaderButtons sets, and on static GlobalVars
 * flags; clearing a playlist goes through AsyncTask_Api task id 0, from callApi to finishApi.
 */
package com.velrerio.app_tube_music;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsara.dalsara_lib.asyntask.AsyncTask_Api;
import com.dalsara.dalsara_lib.asyntask.AsyncTask_ApiListener;
import com.dalsara.dalsara_lib.base.BaseFragmentActivity;
import com.dalsara.dalsara_lib.base.BaseInit;
import com.dalsara.dalsara_lib.base.GlobalVars;
import com.dalsara.dalsara_lib.baseactivity.A009Photo;
import com.dalsara.dalsara_lib.baseactivity.A011Playlist;
import com.dalsara.dalsara_lib.baseactivity.A012Bookmark;
import com.dalsara.dalsara_lib.baseactivity.A013History;
import com.dalsara.dalsara_lib.baseactivity.A014AddPlaylist;
import com.dalsara.dalsara_lib.baseactivity.A015ItemList;
import com.dalsara.dalsara_lib.baseactivity.A016DialogSetting;
import com.dalsara.dalsara_lib.baseactivity.A019Settings;
import com.dalsara.dalsara_lib.model.DBPlaylistModel;
import com.dalsara.dalsara_lib.util.Util;
import com.dalsara.dalsara_lib.widget.SlidingMenuHolder;
import com.velrerio.log.DLog;

public class A002Main extends BaseFragmentActivity implements View.OnClickListener,
        AsyncTask_ApiListener, BaseInit, A011Playlist.onA011PlaylistListener, A012Bookmark.onA012BookmarkListener,
        A013History.onA013HistoryListener, A014AddPlaylist.onA014AddPlaylistListener, A015ItemList.onA015ItemListListener,
        A016DialogSetting.onA016SettingListener, A019Settings.onA019Settings, A003Genres.onA003GenresListener,
        A003HotMusic.onPlaylistChannelListener, A003TimelineNew.onTimelineNewListener,
        A003TimelineSearch.onTimelineSearchListener, A003TimelineTop.onTimelineTopListener,
        A004Photos.onA004PhotosListener, A005MenuRight.OnSettingSelectedListener, A010Download.onA010DownloadListener {
    /**
     * Header views; tvLeft switches between the list and undo drawables, and tvRight between the
     * settings, add and trash drawables.
     */
    private TextView title, tvLeft, tvRight;
    private SlidingMenuHolder slidingMenu;

    private boolean isSubPage = false;// a sub page with an undo button is shown
    /**
     * Page that the undo button returns to: 0 or less is playlists, 1 is hot music, 2 is genres, 3
     * is search.
     */
    private int subMode = 0;
    /**
     * Only updateHeaderButtons writes this: 1 for New, 2 for Search, 3 for a genre sub page,
     * otherwise 0. onClick and onA016OK read it.
     */
    private int headerMode = 0;//headerMode: btn settings
    /**
     * Id of the last genre clicked, kept so that onA016OK can reload that same genre after the
     * filter changes.
     */
    private String genreId = "";
    /**
     * Id arrays filled lazily by loadStringArrays; the indexes chosen in the settings dialog pick
     * entries from them.
     */
    private String[] orderByIds = null;
    private String[] languageIds = null;

    private AsyncTask_Api apiTask;

    /**
     * True after showBookmarks and false after showHistory; it tells showDialogTrash which list to
     * clear and which page to reload.
     */
    private boolean isBookmarkMode;
    private GlobalVars globalVars;

    @Override
    public void onIAttachFragment(Fragment fragment) {
        globalVars = ((GlobalVars) getApplication());
    }

    @Override
    public void onICreate(Bundle savedInstanceState) {
        // The layout must be set before initView, because initView looks up every header and menu
        // view in it.
        registerStartApp(R.string.KEY_STARTAPP_APP);
        setContentView(R.layout.a002main);
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onIStart() {
    }

    @Override
    public void onIResume() {
        //show first Ads after first time open app
        if (!mSharedPref.getPreferenceBooleanValue("first_ads")) {
            // The flag is stored before the ad is shown, so later resumes skip this branch.
            mSharedPref.setPreferenceBooleanValue("first_ads", true);
            showAdsNoCheck();
        }
    }

    @Override
    public void onIDestroy() {
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The finally block runs initData even if a view lookup or the ad setup throws, so the saved
     * page is still loaded.
     */
    @Override
    public void initView() {
        try {
            layout_header = (LinearLayout) findViewById(R.id.header_background);
            title = (TextView) findViewById(R.id.header_tv_title);
            tvLeft = (TextView) findViewById(R.id.header_tv_left);
            tvLeft.setVisibility(View.VISIBLE);
            tvLeft.setBackgroundResource(R.drawable.btn_list_on_off);
            tvRight = (TextView) findViewById(R.id.header_tv_right);
            tvRight.setBackgroundResource(R.drawable.btn_trash_on_off);
            // Reads the colour index with 0 as the fallback; onA019UpdateHeader writes the same
            // key.
            updateBackgroundHeader(mSharedPref.getPreferenceIntValue("color_header", 0));
            initAds();
            tvLeft.setOnClickListener(this);
            tvRight.setOnClickListener(this);
            slidingMenu = (SlidingMenuHolder) findViewById(R.id.slideHolder);
            slidingMenu.setEnabled(true);
            slidingMenu.setDirection(1);
            // Fills the sliding menu holder; the main holder is filled by initData.
            showMenuRight();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            initData();
        }
    }

    @Override
    public void initView(View view) {
    }

    /**
     * Restores the page saved by onSettingSelected, using the same numbering for 1 to 11. Any
     * other value, including the -1 fallback on a first run, shows the background page.
     */
    @Override
    public void initData() {
        loadStringArrays();
        int position = mSharedPref.getPreferenceIntValue("position", -1);
        try {
            switch (position) {
                case 1:
                    showAbout();
                    break;
                case 2:
                    showTimelineNew(null, null);
                    break;
                case 3:
                    showHotMusic();
                    break;
                case 4:
                    showGenres();
                    break;
                case 5:
                    mSharedPref.setPreferenceValue("", "");
                    showTimelineSearch(null);
                    break;
                case 6:
                    showPlaylists();
                    break;
                case 7:
                    showBookmarks();
                    break;
                case 8:
                    showHistory();
                    break;
                case 9:
                    showPhotos();
                    break;
                case 10:
                    showDownloads();
                    break;
                case 11:
                    showSettings();
                    break;
                default:
                    showBackground();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs in finally so that the right button matches the saved position even if showing
            // the page threw.
            updateHeaderButtons(position);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any options item, whatever its id, toggles the sliding menu.
        slidingMenu.toggle();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_tv_left:
                // On a sub page the left button acts as back, so it rebuilds the parent page
                // chosen by subMode instead of opening the menu.
                if (isSubPage) {
                    if (subMode <= 0) {// on click Playlist item
                        showPlaylists();
                        updateHeaderButtons(6);
                    } else if (subMode == 1) {//on click Hot music, channel item hot music
                        // No updateHeaderButtons call here, so headerMode and the right button
                        // keep their current state.
                        showHotMusic();
                    } else if (subMode == 2) {// on click Genres item
                        showGenres();
                        // showGenres sets the title to the genres string first, so
                        // updateHeaderButtons(4) then hides the right button on the genre list.
                        updateHeaderButtons(4);
                    }else if (subMode == 3) {// on click Search title item in list
                        updateHeaderButtons(5);
                        // Sets the shared tab index to 1 before the search fragment is recreated;
                        // opening a playlist from search sets it to 2.
                        GlobalVars.indexA003Tab = 1;
                        showTimelineSearch(null);
                    }
                    // The sub-page state is cleared only after a parent page is shown, which
                    // unlocks the menu and restores the list icon.
                    isSubPage = false;
                    slidingMenu.setEnabled(true);
                    tvLeft.setBackgroundResource(R.drawable.btn_list_on_off);
                } else {
                    slidingMenu.toggle();
                }
                break;

            case R.id.header_tv_right:
                // Checked in priority order: on a sub page with the trash flag set, the current
                // playlist is emptied. Otherwise the playlist flag opens the add dialog, and the
                // trash flag clears bookmarks or history. Failing those, headerMode 1, 2 or 3
                // opens the settings dialog, and headerMode 0 does nothing.
                if (isSubPage && GlobalVars.isShowDialogTrash) {
                    confirmDeleteAll();
                } else if (GlobalVars.isShowDialogPlaylist) {
                    showAddPlaylistDialog();
                } else if (GlobalVars.isShowDialogTrash) {
                    showDialogTrash();
                } else if (headerMode == 1) {
                    showSettingsDialog();//on Click New fragment
                } else if (headerMode == 2) {
                    showSettingsDialog();//on click Search fragment
                } else if (headerMode == 3) {
                    showSettingsDialog();//on click Genres sub page
                }
                break;
            default:
                break;
        }
    }

    /**
     * The position is saved before the switch for every choice, even action-only ones. For
     * example, picking 16 (rate) saves 16, so on the next start initData falls to its default and
     * shows the background page. Only the page cases and 13 close the menu.
     */
    @Override
    public void onSettingSelected(int position) {
        mSharedPref.setPreferenceIntValue("position", position);
        updateClickCount();
        switch (position) {
            case 1:
                slidingMenu.toggle();
                showAbout();
                break;
            case 2:
                slidingMenu.toggle();
                showTimelineNew(null, null);
                break;
            case 3:
                slidingMenu.toggle();
                showHotMusic();
                break;
            case 4:
                slidingMenu.toggle();
                showGenres();
                break;
            case 5:
                slidingMenu.toggle();
                mSharedPref.setPreferenceValue("", "");
                showTimelineSearch(null);
                break;
            case 6:
                slidingMenu.toggle();
                showPlaylists();
                break;
            case 7:
                slidingMenu.toggle();
                showBookmarks();
                break;
            case 8:
                slidingMenu.toggle();
                showHistory();
                break;
            case 9:
                slidingMenu.toggle();
                showPhotos();
                break;
            case 10:
                slidingMenu.toggle();
                showDownloads();
                break;
            case 11:
                slidingMenu.toggle();
                showSettings();
                break;
            case 13:
                slidingMenu.toggle();
                //show More Apps
                openMarketPublisher();
                break;
            case 14:
                showAdsTopApps();
                break;
            case 16:
                //rate app
                openMarketApp();
                break;
            case 17:
                //report error
                Util.sendReport(mContext);
                break;
            case 18:
                //share app
                Util.shareApp(mContext, "com.example.app_tube_music");
                break;
            case 19:
                //send comments
                Util.sendComment(mContext);
                break;
            case 20:
                //show Ads
                showAds();
                break;
            case 21:
                slidingMenu.toggle();
                showBackground();
                break;
            case 22:
                // Exit confirmation: OK finishes the activity and Cancel only closes the dialog.
                Util.showDialog(mContext, 0, R.string.doyouwanttoexit, R.string.ok, R.string.cancel,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                break;
            default:
                break;
        }
        // Runs for every position; a choice outside 2 and 4 to 8 (for example 16) hides the right
        // button.
        updateHeaderButtons(position);
    }

    private void setHeaderTitle(String text) {
        title.setText(text);
    }

    /**
     * Passes the channel id in the bundle under "id"; it leaves the header title unchanged, so
     * callers set it themselves.
     */
    private void showTimelineTop(String id) {
        A003TimelineTop f = new A003TimelineTop();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        swapFragment(R.id.fragment_main_holder, "A003", f, bundle, true);
    }

    /**
     * A bundle is built only when genreId is non-null, so the plain New page gets no "category"
     * argument. A null title falls back to the music string.
     */
    private void showTimelineNew(String genreId, String title) {
        A003TimelineNew f = new A003TimelineNew();
        Bundle bundle = null;

        if (genreId != null) {
            bundle = new Bundle();
            bundle.putString("category", genreId);
        }
        swapFragment(R.id.fragment_main_holder, "A003", f, bundle, true);
        if (title == null)
            setHeaderTitle(res.getString(R.string.music));
        else
            setHeaderTitle(title);
    }

    private void showHotMusic() {
        A003HotMusic f = new A003HotMusic();
        swapFragment(R.id.fragment_main_holder, "A003", f, null, true);
        setHeaderTitle(res.getString(R.string.hot_music));
    }

    private void showPhotos() {
        A004Photos f = new A004Photos();
        swapFragment(R.id.fragment_main_holder, "A004", f, null, true);
        setHeaderTitle(res.getString(R.string.photos));
    }

    private void showBackground() {
        A008Background f = new A008Background();
        swapFragment(R.id.fragment_main_holder, "A008", f, null, true);
        setHeaderTitle(res.getString(R.string.about));
    }

    private void showSettings() {
        A019Settings f = new A019Settings();
        swapFragment(R.id.fragment_main_holder, "A019", f, null, true);
        setHeaderTitle(res.getString(R.string.settings));
    }

    private void openMarketPublisher() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:ExamplePublisher")));
        } catch (Exception e) {
            DLog.e(TAG, e.getMessage());
        }
    }

    private void openMarketApp() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.app_tube_music")));
        } catch (Exception e) {
            DLog.e(TAG, e.getMessage());
        }
    }

    private void showMenuRight() {
        A005MenuRight f = new A005MenuRight();
        swapFragment(R.id.fragment_menu_holder, "A005", f, null, true);
    }

    private void showAbout() {
        A007About f = new A007About();
        swapFragment(R.id.fragment_main_holder, "A007", f, null, true);
        setHeaderTitle(res.getString(R.string.introduction));
    }

    @Override
    public void onTimeLineTopItemClick(int position) {
        playItem(position);
    }

    @Override
    public void onItemA004PhotosClick(String[] array, int position) {
        updateClickCount();
        openPhotos(array, position);
    }

    /**
     * Because the parameter is Object[], putExtra resolves to its Serializable overload, so the
     * photos travel as a Serializable extra.
     */
    private void openPhotos(Object[] array, int position) {
        Intent intent = new Intent(this, A009Photo.class);
        intent.putExtra("photos", array);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    @Override
    public void onIStop() {
    }

    @Override
    public void onIActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onIPause() {
    }

    /**
     * clickCount rises even when there is no network. Only the list position is passed to
     * A006Play; with no network a warning dialog is shown instead.
     */
    private void playItem(int position) {
        GlobalVars.clickCount++;
        if (Util.getNetworkStatus(mContext)) {
            Intent intent = new Intent(this, A006Play.class);
            intent.putExtra("position", position);
            startActivity(intent);
        } else {
            Util.showDialog(mContext, R.string.warning, R.string.error_msg_network, R.string.ok);
        }
    }

    /*
     * Search
     * */
    private void showTimelineSearch(String playlistId) {
        A003TimelineSearch f = new A003TimelineSearch();

        Bundle bundle = null;
        if (playlistId != null) {
            bundle = new Bundle();
            bundle.putString("id", playlistId);
        }

        swapFragment(R.id.fragment_main_holder, "A001", f, bundle, true);
        setHeaderTitle(res.getString(R.string.search));
    }

    private void showPlaylists() {
        A011Playlist f = new A011Playlist();
        swapFragment(R.id.fragment_main_holder, "A011", f, null, true);
        setHeaderTitle(res.getString(R.string.playlist));
    }

    private void showBookmarks() {
        isBookmarkMode = true;
        A012Bookmark f = new A012Bookmark();
        swapFragment(R.id.fragment_main_holder, "A012", f, null, true);
        setHeaderTitle(res.getString(R.string.bookmark));
    }

    private void showHistory() {
        isBookmarkMode = false;
        A013History f = new A013History();
        swapFragment(R.id.fragment_main_holder, "A013", f, null, true);
        setHeaderTitle(res.getString(R.string.history));
    }

    /**
     * updateHeaderButtons(7) gives the trash button. The model is stored in
     * GlobalVars.dbPlaylistModel because callApi and finishApi later read the playlist from there.
     * subMode 0 makes undo return to the playlists.
     */
    private void showPlaylistItems(DBPlaylistModel dbModel) {
        updateHeaderButtons(7);
        isSubPage = true;
        subMode = 0;
        slidingMenu.setEnabled(false);
        GlobalVars.dbPlaylistModel = dbModel;
        tvLeft.setBackgroundResource(R.drawable.btn_undo_on_off);
        A015ItemList f = new A015ItemList();
        Bundle bundle = new Bundle();
        bundle.putString("id", dbModel.getId());
        swapFragment(R.id.fragment_main_holder, "A015", f, bundle, true);
        setHeaderTitle(dbModel.getTitle());
    }

    private void showGenres() {
        A003Genres f = new A003Genres();
        swapFragment(R.id.fragment_main_holder, "A003", f, null, true);
        setHeaderTitle(res.getString(R.string.genres));
    }

    private void showDownloads() {
        A010Download f = new A010Download();
        swapFragment(R.id.fragment_main_holder, "A001", f, null, true);
        setHeaderTitle(res.getString(R.string.download));
    }

    @Override
    public void onA013HistoryItemClick(int position) {
        playItem(position);
    }

    @Override
    public void onA012BookmarkItemClick(int position) {
        playItem(position);
    }

    @Override
    public void onA011PlaylistItemClick(DBPlaylistModel dbModel) {
        showPlaylistItems(dbModel);
    }

    /*
     * update btn right: add, trash, settings
     * */
    private void updateHeaderButtons(int position) {
        // Example: for position 4 on the genre list the title equals the genres string, so the
        // right button is hidden and headerMode stays 0. On a genre sub page the title already
        // holds the genre name, so headerMode becomes 3 with the settings icon. 6 shows add, 7 and
        // 8 show trash, and any other position hides the button and keeps its drawable.
        headerMode = 0;
        boolean isShowBtnRight = true;
        if (position == 2 || position == 4 || position == 5 || position == 6 || position == 7 || position == 8) {
            isShowBtnRight = true;
        } else {
            isShowBtnRight = false;
        }
        if (position == 2 || position == 4 || position == 5) {
            if (position == 2) {//on click New fragment
                headerMode = 1;
            } else if (position == 5) {//on click Search fragment
                headerMode = 2;
            } else {//Genres list or Genres sub page
                // The match is trimmed and case-insensitive, so callers must set the title before
                // calling this for position 4.
                if (title.getText().toString().trim().equalsIgnoreCase(res.getString(R.string.genres))) {
                    isShowBtnRight = false;
                } else {
                    headerMode = 3;
                }
            }
            tvRight.setBackgroundResource(R.drawable.btn_settings_on_off);
        } else if (position == 6) {//on click Playlist fragment
            tvRight.setBackgroundResource(R.drawable.btn_add_on_off);
        } else if (position == 7 || position == 8) {
            tvRight.setBackgroundResource(R.drawable.btn_trash_on_off);
        }

        if (isShowBtnRight) {
            tvRight.setVisibility(View.VISIBLE);
        } else {
            tvRight.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * After deleting, the same page is shown again so that it reloads from the database.
     */
    private void showDialogTrash() {
        DLog.e(TAG, "showDialogTrash");
        Util.showDialog(mContext, R.string.notify, R.string.msg_delete_all, R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDB.deleteVidelModelList(isBookmarkMode);
                if (isBookmarkMode) {
                    showBookmarks();
                } else {
                    showHistory();
                }
            }
        }, R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }

    //on add Playlist click
    private void showAddPlaylistDialog() {
        new A014AddPlaylist(mContext, this).show();
    }

    /**
     * Inserts the new playlist, then rebuilds the playlist page so that it appears.
     */
    @Override
    public void onA014AddPlaylistAdd(String name, String notes) {
        DBPlaylistModel dbPlaylist = new DBPlaylistModel(name, notes);
        mDB.insertDBPlaylistModel(dbPlaylist);
        showPlaylists();
    }

    @Override
    public void onA015ItemListItemClick(int position) {
        playItem(position);
    }

    private void confirmDeleteAll() {
        Util.showDialog(mContext, R.string.notify, R.string.msg_delete_all, R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteAllInPlaylist();
            }
        }, R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }

    /**
     * A new task is created for each run, with id 0 and no input, and this activity is its
     * listener, so callApi and finishApi handle it.
     */
    private void deleteAllInPlaylist() {
        if (apiTask != null) {
            apiTask = null;
        }
        apiTask = new AsyncTask_Api(mContext, this, 0, null);
        apiTask.execute();
    }

    /**
     * Task 0 deletes every video in the playlist held in GlobalVars.dbPlaylistModel; a failure is
     * only logged. Other ids do nothing, and the result is always null.
     */
    @Override
    public Object callApi(int taskId, Object objData) {
        switch (taskId) {
            case 0:
                try {
                    mDB.deleteVideoInPlaylistByListId(GlobalVars.dbPlaylistModel.getId());
                } catch (Exception e) {
                    DLog.e(TAG, e.getMessage());
                }
                break;
        }
        return null;
    }

    /**
     * Task 0 reopens the same playlist page so that it shows as empty and the sub-page header
     * state is applied again.
     */
    @Override
    public void finishApi(int taskId, Object objDataResult) {
        switch (taskId) {
            case 0:
                try {
                    showPlaylistItems(GlobalVars.dbPlaylistModel);
                } catch (Exception e) {
                    DLog.e(TAG, e.getMessage());
                }
                break;
        }
    }

    @Override
    public void tokenExpride() {
    }

    /**
     * The title is set directly because showTimelineTop leaves it alone, so the channel name stays
     * in the header.
     */
    @Override
    public void onPlaylistChannelItemClick(String id, String title) {
        //subMode = 1: on click Hot music, channel Item hot music
        subMode = 1;
        isSubPage = true;
        slidingMenu.setEnabled(false);
        this.title.setText(title);
        tvLeft.setBackgroundResource(R.drawable.btn_undo_on_off);
        updateClickCount();
        showTimelineTop(id);
    }

    @Override
    public void onTimeLineNewItemClick(int position) {
        playItem(position);
    }

    /*
     * Dialog Settings
     * */
    private void showSettingsDialog() {
        new A016DialogSetting(mContext, this).show();
    }

    /**
     * loadStringArrays runs first so that both arrays are non-null. Each index must be in range,
     * or the lookup throws. Example: languageIndex 2 stores languageIds[2] under "language". The
     * page is then rebuilt from headerMode, and a genre sub page reuses genreId and the current
     * title.
     */
    @Override
    public void onA016OK(int languageIndex, int orderByIndex) {
        loadStringArrays();
        //save language & orderBy
        mSharedPref.setPreferenceIntValue("language_index", languageIndex);
        mSharedPref.setPreferenceIntValue("orderby_index", orderByIndex);
        mSharedPref.setPreferenceValue("language", languageIds[languageIndex]);
        mSharedPref.setPreferenceValue("orderby", orderByIds[orderByIndex]);
        //update data page search: filter search changed
        if (headerMode == 1) {// on Click item "New" on SlidingMenuRight
            showTimelineNew(null, null);
        } else if (headerMode == 3) {//on click Genres sub page
            showTimelineNew(genreId, title.getText().toString());
        } else if (headerMode == 2) {//on click Search fragment
            showTimelineSearch(null);
        }
    }

    @Override
    public void onA016Cancel() {
    }

    /**
     * Each array is read from resources only once; after that the cached array is reused.
     */
    private void loadStringArrays() {
        if (languageIds == null) {
            languageIds = res.getStringArray(R.array.array_languages_id);
        }

        if (orderByIds == null) {
            orderByIds = res.getStringArray(R.array.array_list_order_by_id);
        }
    }

    //on click Genres item
    @Override
    public void onA003GenresItemClick(String genreId, String title) {
        this.genreId = genreId;
        subMode = 2;
        isSubPage = true;
        slidingMenu.setEnabled(false);
        this.title.setText(title);
        tvLeft.setBackgroundResource(R.drawable.btn_undo_on_off);
        updateClickCount();
        showTimelineNew(genreId, title);
        updateHeaderButtons(4);//headerMode
    }

    @Override
    public void onTimeLineItemSearchClick(int position) {
        playItem(position);
    }

    // on Click Search title item in list
    @Override
    public void onTimelineItemSearchClickPlaylist(String playlistId) {
        // The right button is hidden and the tab index is set to 2 before the search fragment is
        // rebuilt with the playlist id; subMode 3 makes undo return to search.
        tvLeft.setBackgroundResource(R.drawable.btn_undo_on_off);
        tvRight.setVisibility(View.INVISIBLE);
        slidingMenu.setEnabled(false);
        subMode = 3;
        isSubPage = true;
        GlobalVars.indexA003Tab = 2;
        showTimelineSearch(playlistId);
    }

    /**
     * Clears the sub-page state without swapping any fragment and without resetting subMode; the
     * next left click then only toggles the menu.
     */
    @Override
    public void onTimelineSearchUpdateButtonLeft() {
        tvRight.setVisibility(View.VISIBLE);
        isSubPage = false;
        slidingMenu.setEnabled(true);
        tvLeft.setBackgroundResource(R.drawable.btn_list_on_off);
    }


    @Override
    public void onA010DownloadItemClick(String path) {
        Util.actionView(mContext, path);
    }

    /**
     * Saves the index first, so that initView applies the same colour on the next creation.
     */
    @Override
    public void onA019UpdateHeader(int colorIndex) {
        mSharedPref.setPreferenceIntValue("color_header", colorIndex);
        updateBackgroundHeader(colorIndex);
    }
}
