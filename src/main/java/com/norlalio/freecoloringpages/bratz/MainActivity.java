/*
 * Runs the coloring screen: it wires the toolbars, a strip of 17 color slots, three grids
 * (palette, coloring pages, saved pictures) and a ColorBookView canvas, and switches between them
 * through SetActiveLayout and app_state. Button taps go to onClick, which does nothing unless
 * mView.paint_fg is set. Grid taps go to onItemClick and onItemLongClick, which tell the grids
 * apart by the tapped view's parent. Shared state lives in static fields, chiefly mView and
 * mainContext, which onCreate assigns before the static helpers SaveImage, SetImageButtonColor and
 * SetZoomBtn use them. A saved picture is a PNG plus a same-named ".cl" file of shape colors,
 * which openColored reads back.
 */
package com.norlalio.freecoloringpages.bratz;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.AdWhirlManager;
import com.bugsense.trace.BugSenseHandler;
import com.norlalio.freecoloringpages.bratz.IconContextMenu.IconContextMenuOnClickListener;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

public class MainActivity extends Activity implements OnClickListener,
		OnItemClickListener, OnItemLongClickListener {
	/**
	 * Id of the main icon menu; the tool menu and the saved-picture menus are built with id 2.
	 */
	private final int CONTEXT_MENU_ID = 1;
	private IconContextMenu iconContextMenu = null;
	public static Bitmap bm_imgfile;
	public static Context mainContext;
	public static ColorBookView mView;
	/**
	 * Set by the first back press and cleared by a background thread two seconds later, so it is
	 * volatile to make the reset visible to the UI thread.
	 */
	volatile boolean back_twice = false;
	public static int xdpi;
	public static int ydpi;
	public static Bitmap btn_fill_bmp;
	public static int maxMemSize;

	// Button
	public static ImageButton btn_finger, btn_zoom, btn_pick, btn_cancel;
	public ImageButton btn_menu;
	/**
	 * Slots 0 to 16 show mView.color_set entries; slot 17 does not hold a color and instead opens
	 * the full palette grid.
	 */
	public static ImageButton btn_col[] = new ImageButton[18];
	// Layout
	public RelativeLayout firstLayout, pictLayout, colorLayout, savepictLayout,
			mainLayout;
	/**
	 * 0 is the painting screen, 1 the palette grid, 2 the coloring-page grid and 3 the
	 * saved-picture grid; see SetActiveLayout.
	 */
	public int app_state;
	public static Random rn = new Random();
	static RelativeLayout bottomToolbar;
	RelativeLayout topToolbar, imageLayout, colorToolbar;
	static ArrayList<Bitmap> bmp_arr = new ArrayList<Bitmap>();
	static boolean first_fg = true;
	public ImageView wait_img;
	GridView mSavePictGrid, mPictGrid, mColorGrid;
	HorizontalScrollView mHSCroll;
	public static boolean loadingBitmapFG = false;
	/**
	 * Defaults only; ImageAdapter.getView overwrites both whenever it creates a new cell.
	 */
	public static int sampleW = 90;
	public static int sampleH = 120;
	/* ad banner */
	static AdWhirlLayout adWhirlLayout;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key opens the main menu only on the painting screen while painting is enabled;
		// any other key, or any other state, gets the default handling.
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_MENU && mView.paint_fg
				&& app_state == 0) {
			iconContextMenu.createMenu(getString(R.string.menu_title)).show();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BugSenseHandler.initAndStartSession(MainActivity.this, "YOUR_BUGSENSE_API_KEY");

		setContentView(R.layout.main);

		// Assigned before RateDialog, which reads mainContext for its preferences, and before any
		// static helper runs.
		mainContext = this;
		util.c = this;

		// show dialog for rate app on every 15th start
		RateDialog();
		// *************************

		// Memory in Application in MB
		int memClass = ((ActivityManager) mainContext
				.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		// getMemoryClass reports the per-app heap limit in megabytes. finish() does not return
		// from this method, so the setup below still runs before the activity closes.
		if (memClass < 10) {
			Toast.makeText(this, getString(R.string.low_memory_str),
					Toast.LENGTH_LONG).show();
			finish();

		}

		mainLayout = (RelativeLayout) findViewById(R.id.mainRL);
		app_state = 0;
		/* set color layout */
		colorLayout = (RelativeLayout) findViewById(R.id.colorRL);
		pictLayout = (RelativeLayout) findViewById(R.id.pictRL);
		savepictLayout = (RelativeLayout) findViewById(R.id.savepictRL);

		/* set color grid */
		mColorGrid = (GridView) findViewById(R.id.colorView);
		mColorGrid.setBackgroundColor(Color.GRAY);
		mColorGrid.setOnItemClickListener(this);
		mHSCroll = (HorizontalScrollView) findViewById(R.id.scrollView1);

		/* set picture grid */
		mPictGrid = (GridView) findViewById(R.id.pictView);
		mPictGrid.setBackgroundColor(Color.GRAY);
		mPictGrid.setOnItemClickListener(this);

		/* set saved picture grid */
		mSavePictGrid = (GridView) findViewById(R.id.savepictView);
		mSavePictGrid.setBackgroundColor(Color.GRAY);
		mSavePictGrid.setOnItemClickListener(this);
		mSavePictGrid.setOnItemLongClickListener(this);

		/* button layout */
		topToolbar = (RelativeLayout) findViewById(R.id.topToolbar);
		bottomToolbar = (RelativeLayout) findViewById(R.id.bottomToolbar);
		colorToolbar = (RelativeLayout) findViewById(R.id.colorToolbar);

		/* scroll view buttons */
		btn_col[0] = (ImageButton) findViewById(R.id.btn_col2);
		btn_col[0].setOnClickListener(this);
		btn_col[1] = (ImageButton) findViewById(R.id.btn_col3);
		btn_col[1].setOnClickListener(this);
		btn_col[2] = (ImageButton) findViewById(R.id.btn_col4);
		btn_col[2].setOnClickListener(this);
		btn_col[3] = (ImageButton) findViewById(R.id.btn_col5);
		btn_col[3].setOnClickListener(this);
		btn_col[4] = (ImageButton) findViewById(R.id.btn_col6);
		btn_col[4].setOnClickListener(this);
		btn_col[5] = (ImageButton) findViewById(R.id.btn_col7);
		btn_col[5].setOnClickListener(this);
		btn_col[6] = (ImageButton) findViewById(R.id.btn_col8);
		btn_col[6].setOnClickListener(this);
		btn_col[7] = (ImageButton) findViewById(R.id.btn_col9);
		btn_col[7].setOnClickListener(this);
		btn_col[8] = (ImageButton) findViewById(R.id.btn_col10);
		btn_col[8].setOnClickListener(this);
		btn_col[9] = (ImageButton) findViewById(R.id.btn_col11);
		btn_col[9].setOnClickListener(this);
		btn_col[10] = (ImageButton) findViewById(R.id.btn_col12);
		btn_col[10].setOnClickListener(this);
		btn_col[11] = (ImageButton) findViewById(R.id.btn_col13);
		btn_col[11].setOnClickListener(this);
		btn_col[12] = (ImageButton) findViewById(R.id.btn_col14);
		btn_col[12].setOnClickListener(this);
		btn_col[13] = (ImageButton) findViewById(R.id.btn_col15);
		btn_col[13].setOnClickListener(this);
		btn_col[14] = (ImageButton) findViewById(R.id.btn_col16);
		btn_col[14].setOnClickListener(this);
		btn_col[15] = (ImageButton) findViewById(R.id.btn_col17);
		btn_col[15].setOnClickListener(this);
		btn_col[16] = (ImageButton) findViewById(R.id.btn_col18);
		btn_col[16].setOnClickListener(this);
		btn_col[17] = (ImageButton) findViewById(R.id.btn_col1);
		btn_col[17].setOnClickListener(this);

		btn_menu = (ImageButton) findViewById(R.id.btn_menu);
		btn_menu.setOnClickListener(this);
		btn_cancel = (ImageButton) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		btn_zoom = (ImageButton) findViewById(R.id.btn_zoom);
		btn_zoom.setOnClickListener(this);
		btn_pick = (ImageButton) findViewById(R.id.btn_pick);
		btn_pick.setOnClickListener(this);
		btn_finger = (ImageButton) findViewById(R.id.btn_finger);
		btn_finger.setOnClickListener(this);

		/* color image panel */
		mView = new ColorBookView(this);
		imageLayout = (RelativeLayout) findViewById(R.id.imageLayout);
		imageLayout.addView(mView);
		((RelativeLayout) findViewById(R.id.mainRL))
				.setBackgroundColor(Color.WHITE);
		// Emptied here so that util.MakeList below builds the page list from scratch.
		mView.PictID.clear();

		InputStream is = getResources().openRawResource(R.drawable.open_image);
		bm_imgfile = BitmapFactory.decodeStream(is);
		try {
			is.close();
		} catch (IOException e) {
		}
		is = getResources().openRawResource(R.drawable.btn_spen);
		// Scaled to 24 dp so it overlays the 24 dp swatches in SetImageButtonColor exactly; it
		// must exist before any swatch is drawn with style 1.
		btn_fill_bmp = BitmapFactory.decodeStream(is);
		btn_fill_bmp = Bitmap.createScaledBitmap(btn_fill_bmp,
				(int) util.convertDpToPixel(24),
				(int) util.convertDpToPixel(24), false);
		try {
			is.close();
		} catch (IOException e) {
		}
		/*
		 * set color palette
		 */
		for (int i = 0; i < 17; i++) {
			// Draws slots 0 to 16 unselected; slot 17 is the palette button and keeps its layout
			// image.
			SetImageButtonColor(MainActivity.this, i, 0);
		}
		// Routes through onClick so slot 0 is selected the same way a tap would select it, subject
		// to the paint_fg check there.
		onClick(btn_col[0]);
		// keep screen on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// menu
		initIconMenu(MainActivity.this);
		// do list of pictures for coloring
		util.MakeList(mView);
		// nextInt needs a positive bound, so this relies on MakeList having added at least one
		// page.
		int rand_img = new Random().nextInt(mView.PictID.size());
		mView.OpenPicture(rand_img);
		// AD
		ADV();
	}

	public void RateDialog() {
		SharedPreferences mPreferences = PreferenceManager
				.getDefaultSharedPreferences(mainContext);
		// The counter is incremented and committed on every onCreate before the check, so the
		// prompt opens on the 15th, 30th, 45th launch and so on, unless the never-ask flag is set.
		int start_cnt = mPreferences.getInt("start_count_bratz", 0);
		start_cnt++;
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putInt("start_count_bratz", start_cnt);
		editor.commit();

		if (start_cnt % 15 == 0) {
			if (!mPreferences.getBoolean("never_ask_rate_bratz", false)) {
				Intent i = new Intent(MainActivity.this, RateActivity.class);
				startActivity(i);
			}
		}
	}

	/*
	 * Initial main menu
	 */
	private void initIconMenu(Context c) {
		Resources res = getResources();
		iconContextMenu = new IconContextMenu(this, CONTEXT_MENU_ID);
		iconContextMenu
				.addItem(res, res.getString(R.string.select_image), R.drawable.btn_new, 1);
		iconContextMenu
				.addItem(res, res.getString(R.string.open_saved), R.drawable.btn_opensave, 2);
		iconContextMenu
				.addItem(res, res.getString(R.string.save_image), R.drawable.btn_save, 3);
		iconContextMenu
				.addItem(res, res.getString(R.string.rate_app), R.drawable.btn_rate, 4);
		iconContextMenu
				.addItem(res, res.getString(R.string.exit), R.drawable.btn_exit, 5);

		// Every choice first detaches both picture grids. Every choice except 3 (save) also
		// recycles and drops mView.mPaintBmp, so save is the only item that keeps the painted
		// bitmap alive.
		iconContextMenu
				.setOnClickListener(new IconContextMenuOnClickListener() {
					public void onClick(int menuId) {
						mSavePictGrid.setAdapter(null);
						mPictGrid.setAdapter(null);
						if (menuId != 3) {
							if (mView.mPaintBmp != null)
								mView.mPaintBmp.recycle();
							mView.mPaintBmp = null;
						}
						switch (menuId) {
						case 1:
							SetActiveLayout(2);
							mPictGrid.setAdapter(new ImageAdapter(c, 1));
							break;
						case 2:
							SetActiveLayout(3);
							mSavePictGrid.setAdapter(new ImageAdapter(c, 0));
							break;
						case 3:
							SaveImage(mainContext);
							break;
						case 4:
							startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse(getString(R.string.rate_link))));
							break;
						case 5:
							// A visible undo button means there are actions that can be undone,
							// which is used here as the sign of unsaved work and triggers the save
							// prompt before exiting.
							if (btn_cancel.getVisibility() == View.VISIBLE)
								SaveDialog();
							else
								finish();
							break;
						}
					}
				});
	}

	protected void onResume() {
		super.onResume();
	}

	/**
	 * Blocks the ad layout while the activity is paused.
	 */
	protected void onPause() {

		super.onPause();
		if (adWhirlLayout != null) {
			adWhirlLayout.isBlocked = true;
		}
	}

	/**
	 * Non-cancelable, so the user must pick yes (save, then close) or no (close without saving).
	 */
	public void SaveDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.save_image_ask));
		builder.setCancelable(false).setPositiveButton(
				getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						SaveImage(mainContext);
						finish();
						dialog.cancel();
					}
				});
		builder.setNegativeButton(getString(R.string.no),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						finish();
						dialog.cancel();
					}
				});
		builder.create().show();
	}

	@Override
	public void onBackPressed() {
		// On any secondary screen, back returns to the painting screen instead of leaving. On the
		// painting screen the first press only shows a hint, and a second press within two seconds
		// exits, or asks to save when the undo button is visible.
		if (app_state != 0) {
			SetActiveLayout(0);
		} else {
			if (back_twice == true) {
				if (btn_cancel.getVisibility() == View.VISIBLE)
					SaveDialog();
				else
					super.finish();
			} else {
				back_twice = true;
				Toast.makeText(this, getString(R.string.exit_ask),
						Toast.LENGTH_SHORT).show();
			}
			// Each press on the painting screen starts its own timer thread, and each one clears
			// back_twice after 2000 ms.
			new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(2000);
						back_twice = false;
					} catch (InterruptedException e) {
					}
				}
			}).start();
		}
	}

	/*
	 * Save the painted picture as PNG
	 */
	public static void SaveImage(Context c) {
		// DrawOnBuffer runs first so that mPaintBmp holds the current shapes and strokes before it
		// is written.
		mView.DrawOnBuffer();
		if (mView.mPaintBmp != null && !mView.mPaintBmp.isRecycled()) {
			FileOutputStream fos = null;
			try {
				long time = System.currentTimeMillis();
				String newfile = Environment.getExternalStorageDirectory()
						+ File.separator + util.SAVED_FOLDER;
				File subdir = new File(newfile);
				// The result of mkdir is not checked; an existing folder is fine, and a missing
				// one makes the FileOutputStream below fail with FileNotFoundException.
				subdir.mkdir();

				// The suffix is the low 32 bits of the current millisecond time in hex, so
				// repeated saves of the same page get different names. Example: page image_name
				// "page" gives "page_<hex>.png" in the saved folder.
				newfile = newfile + File.separator + mView.image_name + "_"
						+ Integer.toHexString((int) time) + ".png";
				fos = new FileOutputStream(newfile);

				// PNG is lossless, so the quality argument of 100 has no effect here.
				mView.mPaintBmp.compress(Bitmap.CompressFormat.PNG, 100, fos);

				fos.flush();
				fos.close();
				// The ".cl" companion that paintImage reads: the shape count, then one color per
				// shape, each four bytes with the high byte first.
				DataOutputStream cl = new DataOutputStream(new FileOutputStream(
						newfile.substring(0, newfile.length() - 3) + "cl"));
				try {
					cl.writeInt(mView.shape.size());
					for (int i = 0; i < mView.shape.size(); i++)
						cl.writeInt(mView.shape.get(i).color);
				} finally {
					cl.close();
				}
				Toast.makeText(c, newfile, Toast.LENGTH_SHORT).show();
			} catch (FileNotFoundException e) {
				Toast.makeText(c, mainContext.getString(R.string.error_save_str), Toast.LENGTH_LONG).show();e.printStackTrace();
			} catch (IOException e) {
				// Closes the PNG stream if the failure happened before the close above; a failure
				// in the ".cl" stream is reported with the same message.
				try { if (fos != null) fos.close(); } catch (IOException e2) {}
				Toast.makeText(c, mainContext.getString(R.string.error_save_str), Toast.LENGTH_LONG).show();e.printStackTrace();
			}catch (java.lang.NullPointerException e) {
				e.printStackTrace();
			}
		}
	}

	// **** SET COLOR BUTTONS
	public static void SetImageButtonColor(Context c, int img_btn, int style) {
		// Any exception is swallowed, and the button then keeps its previous image.
		try{
		Bitmap btnBmp1 = Bitmap.createBitmap((int) util.convertDpToPixel(24),
				(int) util.convertDpToPixel(24), Bitmap.Config.ARGB_8888);

		Canvas btnCanvas = new Canvas();
		btnCanvas.setBitmap(btnBmp1);
		btnCanvas.drawColor(mView.color_set[img_btn]);
		// Style 1 marks the selected color by drawing the fill icon over the swatch; style 0 is a
		// plain swatch.
		if (style == 1) {
			btnCanvas.drawBitmap(btn_fill_bmp, 0, 0, null);
		}

		btn_col[img_btn].setImageBitmap(btnBmp1);
		}catch(Exception e){}
	}

	/*
	 * Layout
	 */
	public void SetActiveLayout(int state) {
		// Hides all seven panels first and then shows only those of the requested state. Any value
		// other than 1, 2 or 3 falls to the default branch and shows the painting screen with its
		// toolbars.
		app_state = state;
		topToolbar.setVisibility(View.GONE);
		bottomToolbar.setVisibility(View.GONE);
		imageLayout.setVisibility(View.GONE);
		colorLayout.setVisibility(View.GONE);
		pictLayout.setVisibility(View.GONE);
		savepictLayout.setVisibility(View.GONE);
		colorToolbar.setVisibility(View.GONE);

		switch (app_state) {
		case 1:
			colorLayout.setVisibility(View.VISIBLE);
			break;
		case 2:
			pictLayout.setVisibility(View.VISIBLE);
			break;
		case 3:
			savepictLayout.setVisibility(View.VISIBLE);
			break;
		default:
			topToolbar.setVisibility(View.VISIBLE);
			bottomToolbar.setVisibility(View.VISIBLE);
			imageLayout.setVisibility(View.VISIBLE);
			colorToolbar.setVisibility(View.VISIBLE);
			break;
		}

	}

	/*
	 * ICON MENU
	 */
	void ActionIconMenu() {
		// Builds the tool menu behind btn_finger: fill and gradient set fill_type to 0 or 1 and
		// turn finger drawing off, while pen turns finger drawing on and leaves fill_type
		// unchanged. The button icon is swapped to match the chosen tool.
		try {
			Resources res = mainContext.getResources();
			IconContextMenu imageMenu = new IconContextMenu(this, 2);
			imageMenu
					.addItem(res, res.getString(R.string.menu_fill), R.drawable.mn_fill, 1);
			imageMenu
					.addItem(res, res.getString(R.string.menu_grad), R.drawable.mn_grad, 2);
			imageMenu
					.addItem(res, res.getString(R.string.menu_pen), R.drawable.mn_pen, 3);
			imageMenu
					.setOnClickListener(new IconContextMenuOnClickListener() {
						public void onClick(int menuId) {
							switch (menuId) {
							case 1:
								btn_finger.setImageResource(R.drawable.mns_fill);
								mView.fill_type = 0;
								mView.finger_fg = false;
								break;
							case 2:
								btn_finger.setImageResource(R.drawable.mns_grad);
								mView.fill_type = 1;
								mView.finger_fg = false;
								break;
							case 3:
								btn_finger.setImageResource(R.drawable.mns_pen);
								mView.finger_fg = true;
								break;
							}
						}
					});
			imageMenu.createMenu(getString(R.string.menu_title)).show();
		} catch (Exception e) {
		}
	}

	/*
	 * ON CLICK
	 */
	public void onClick(View v) {
		// The checks below are separate ifs, not else-ifs, but a view matches at most one of them.
		if (mView.paint_fg) {
			if (v == btn_menu) {
				iconContextMenu.createMenu(getString(R.string.menu_title)).show();
			}
			if (v == btn_finger) {
				ActionIconMenu();
			}
			// custom color picker
			if (v == btn_pick) {
				clDialog dialog = new clDialog(this, mView.mPaintColor,
						new OnColorListener() {
							@Override
							public void onOk(clDialog dialog, int color) {
								mHSCroll.scrollTo(0, 0);
								for (int i = 15; i >= 0; i--) {
									// Shifts slots 0 to 15 one place right, which drops the color
									// in slot 16, and puts the picked color in slot 0. The strip
									// is scrolled to its start so that the new slot 0 is visible.
									mView.color_set[i + 1] = mView.color_set[i];
								}
								mView.color_set[0] = color;
								for (int i = 1; i < 17; i++) {
									SetImageButtonColor(mainContext, i, 0);
								}
								SetImageButtonColor(mainContext, 0, 1);
								mView.mPaintColor = color;
								mView.invalidate();
							}

							@Override
							public void onCancel(clDialog dialog) {
							}
						});
				dialog.show();
			}
			// undo the last action
			if (v == btn_cancel && mView.paint_fg && mView.actions.size() > 0) {
				// Undo reads and removes the entry at index 0 of mView.actions. A non-negative
				// index restores that shape's previous color, type and position.
				int i = mView.actions.get(0).index;
				if (i >= 0) {
					mView.shape.get(i).color = mView.actions.get(0).color;
					mView.shape.get(i).type = mView.actions.get(0).type;
					mView.shape.get(i).Xpos = mView.actions.get(0).x;
					mView.shape.get(i).Ypos = mView.actions.get(0).y;
				} else {
					// negative index means a finger stroke
					int index = mView.finger_shape.size();
					if (index > 0)
						mView.finger_shape.remove(index - 1);
				}
				mView.actions.remove(0);
				// Hiding the button when the list empties also tells the back and exit paths that
				// there is nothing left to save.
				if (mView.actions.size() == 0)
					btn_cancel.setVisibility(View.INVISIBLE);
				mView.DrawOnBuffer();
				mView.invalidate();
			}
			// open color palette
			if (v == btn_col[17]) {
				// Opens the palette grid, six columns with 20 px gaps; a tap there is handled in
				// onItemClick.
				SetActiveLayout(1);
				mColorGrid.setHorizontalSpacing(20);
				mColorGrid.setVerticalSpacing(20);
				mColorGrid.setPadding(20, 20, 20, 20);
				mColorGrid.setNumColumns(6);
				mColorGrid.setAdapter(new ColorAdapter(this));
			}
			// select color from toolbar
			for (int i = 0; i < 17; i++) {
				if (v == btn_col[i]) {
					SetImageButtonColor(this, i, 1);
					mView.mPaintColor = mView.color_set[i];
					for (int j = 0; j < 17; j++) {
						if (j != i)
							SetImageButtonColor(this, j, 0);
					}
				}
			}
			// double the zoom around the view center, reset past 8x
			if (v == btn_zoom) {
				// A pinch zoom sets zoom_used, and then this button resets the view through
				// SetCenter instead of doubling.
				if (mView.zoom_used) {
					mView.zoom_used = false;
					mView.SetCenter();
				} else {
					float zoom2 = mView.zoom * 2;
					if (zoom2 > mView.min_zoom * 8) {
						mView.SetCenter();
					} else {
						float x = mView.mWidth / 2;
						float y = mView.mHeight / 2;
						// Converts the view center to bitmap coordinates at the old zoom, then
						// places the bitmap origin so that this point stays at the center at the
						// new zoom. Example: width 400, zoom 1, Xposbmp 0, Xposdis 0 gives x 200,
						// scaleX 200 and new Xposbmp 200 - 200 / 2 = 100.
						float scaleX = mView.Xposbmp + (x - mView.Xposdis) / mView.zoom;
						float scaleY = mView.Yposbmp + (y - mView.Yposdis) / mView.zoom;
						mView.Xposbmp = scaleX - x / zoom2;
						mView.Yposbmp = scaleY - y / zoom2;
						// Offsets are clamped at 0 only; there is no upper clamp here.
						if (mView.Xposbmp < 0)
							mView.Xposbmp = 0;
						if (mView.Yposbmp < 0)
							mView.Yposbmp = 0;
						mView.zoom = zoom2;
					}
				}
				// Redraws the zoom icon with the new factor, e.g. "2x" or "4x".
				SetZoomBtn();
				mView.invalidate();
			}
		}
	}

	/*
	 * ON ITEM CLICK
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// COLOR
		if (view.getParent() == mColorGrid) {
			// Same slot rotation as in the custom color picker, with the color taken from
			// util.colTB at the tapped position, since ColorAdapter shows one cell per entry of
			// that table.
			mHSCroll.scrollTo(0, 0);
			int color = util.colTB[position];
			for (int i = 15; i >= 0; i--) {
				mView.color_set[i + 1] = mView.color_set[i];
			}
			mView.color_set[0] = color;
			for (int i = 1; i < 17; i++) {
				SetImageButtonColor(MainActivity.this, i, 0);
			}
			// Detaches the palette grid before switching back so its cells can be collected.
			mColorGrid.setAdapter(null);
			System.gc();
			SetImageButtonColor(MainActivity.this, 0, 1);

			mView.mPaintColor = color;
			mView.invalidate();
			SetActiveLayout(0);
		}
		// GALLERY COLORING
		if (view.getParent() == mPictGrid) {
			// The old painted bitmap is recycled and nulled before OpenPicture, so the new page
			// starts from a fresh buffer. The position indexes mView.PictID, the list that the
			// page grid shows.
			if (mView.mPaintBmp != null)
				mView.mPaintBmp.recycle();
			mView.mPaintBmp = null;
			mSavePictGrid.setAdapter(null);
			System.gc();
			mView.OpenPicture(position);
			SetActiveLayout(0);
		}
		// GALLARY SAVED PICTURES
		if (view.getParent() == mSavePictGrid) {
			// A short tap on a saved picture offers only send (2) and delete (3).
			try {
				Resources res = mainContext.getResources();
				IconContextMenu imageMenu = new IconContextMenu(this, 2);
				imageMenu
						.addItem(res, res.getString(R.string.send_image), R.drawable.image_send, 2);
				imageMenu
						.addItem(res, res.getString(R.string.delete_image), R.drawable.image_delete, 3);
				imageMenu
						.setOnClickListener(new IconContextMenuOnClickListener() {
							public void onClick(int menuId) {
								switch (menuId) {
								case 1:
									if (mView.mPaintBmp != null)
										mView.mPaintBmp.recycle();
									mPictGrid.setAdapter(null);
									System.gc();
									openColored(position);
									SetActiveLayout(0);
									break;
								case 2:
									// Shares the saved PNG through ACTION_SEND as an image/png
									// stream.
									File df = new File(mView.SavePictID
											.get(position));
									Uri uriToImage = Uri.fromFile(df);
									Intent shareIntent = new Intent();
									shareIntent
											.setAction(Intent.ACTION_SEND);
									shareIntent
											.putExtra(Intent.EXTRA_STREAM,
													uriToImage);
									shareIntent.setType("image/png");
									startActivity(shareIntent);
									break;
								case 3:
									AlertDialog.Builder builder = new AlertDialog.Builder(
											mainContext);
									builder
											.setMessage(getString(R.string.delete_image_ask));
									builder
											.setCancelable(false)
											.setPositiveButton(
													getString(R.string.yes),
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															// Deletes the PNG and then its ".cl" companion,
															// whose name is the same path with "png" replaced by
															// "cl". A new ImageAdapter then rescans the folder,
															// which also rebuilds mView.SavePictID.
															File df = new File(
																	mView.SavePictID
																			.get(position));
															df.delete();
															int end = mView.SavePictID
																	.get(position)
																	.length() - 3;
															String fname = mView.SavePictID
																	.get(position)
																	.substring(
																			0,
																			end)
																	+ "cl";
															df = new File(fname);
															df.delete();
															mColorGrid
																	.setAdapter(null);
															System.gc();
															mSavePictGrid
																	.setAdapter(new ImageAdapter(
																			mainContext,
																			0));
															dialog
																	.cancel();

														}
													});
									builder
											.setNegativeButton(
													getString(R.string.no),
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog
																	.cancel();
														}
													});
									builder.create().show();
									break;
								}
							}
						});
				imageMenu.createMenu(getString(R.string.menu_title)).show();
			} catch (Exception e) {
			}

		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
			long id) {
		
		// The long-press menu also offers open (1), which loads the page and its saved colors
		// through openColored.
		if (view.getParent() == mSavePictGrid) {
			try {
				Resources res = mainContext.getResources();
				IconContextMenu imageMenu = new IconContextMenu(this, 2);
				imageMenu
						.addItem(res, res.getString(R.string.open_image), R.drawable.image_open, 1);
				imageMenu
						.addItem(res, res.getString(R.string.send_image), R.drawable.image_send, 2);
				imageMenu
						.addItem(res, res.getString(R.string.delete_image), R.drawable.image_delete, 3);
				imageMenu
						.setOnClickListener(new IconContextMenuOnClickListener() {
							public void onClick(int menuId) {
								switch (menuId) {
								case 1:
									if (mView.mPaintBmp != null)
										mView.mPaintBmp.recycle();
									mPictGrid.setAdapter(null);
									System.gc();
									openColored(position);
									SetActiveLayout(0);
									break;
								case 2:
									File df = new File(mView.SavePictID
											.get(position));
									Uri uriToImage = Uri.fromFile(df);
									Intent shareIntent = new Intent();
									shareIntent
											.setAction(Intent.ACTION_SEND);
									shareIntent
											.putExtra(Intent.EXTRA_STREAM,
													uriToImage);
									shareIntent.setType("image/png");
									startActivity(shareIntent);
									break;
								case 3:
									AlertDialog.Builder builder = new AlertDialog.Builder(
											mainContext);
									builder
											.setMessage(getString(R.string.delete_image_ask));
									builder
											.setCancelable(false)
											.setPositiveButton(
													getString(R.string.yes),
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															File df = new File(
																	mView.SavePictID
																			.get(position));
															df.delete();
															int end = mView.SavePictID
																	.get(position)
																	.length() - 3;
															String fname = mView.SavePictID
																	.get(position)
																	.substring(
																			0,
																			end)
																	+ "cl";
															df = new File(fname);
															df.delete();
															mColorGrid
																	.setAdapter(null);
															System.gc();
															mSavePictGrid
																	.setAdapter(new ImageAdapter(
																			mainContext,
																			0));
															dialog
																	.cancel();

														}
													});
									builder
											.setNegativeButton(
													getString(R.string.no),
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog
																	.cancel();
														}
													});
									builder.create().show();
									break;
								}
							}
						});
				imageMenu.createMenu(getString(R.string.menu_title)).show();
			} catch (Exception e) {
			}

		}
		// Returning true consumes the long press, so no item click is delivered for it.
		return true;
	}

	/*
	 * 
	 * IMAGE ADAPTER
	 */
	public class ImageAdapter extends BaseAdapter {

		/**
		 * Lists saved pictures when type is 0 and coloring pages otherwise; in both cases the
		 * entries come from mView lists, not from this adapter.
		 */
		private File dir;
		private File[] FileList;
		private final ImageDownloader imageDownloader = new ImageDownloader();
		private int type;
		private String dir_name;

		public ImageAdapter(Context c, int list_type) {
			type = list_type;
			// type 0 lists saved pictures, otherwise the coloring pages
			if (type == 0) {
				// Rebuilds mView.SavePictID from the PNG files in the saved folder, matched
				// case-insensitively. listFiles returns null when the folder is missing, which
				// leaves the list empty. File.listFiles does not guarantee an order.
				mView.SavePictID.clear();
				dir_name = Environment.getExternalStorageDirectory()
						+ File.separator + util.SAVED_FOLDER;
				dir = new File(dir_name);
				FileList = dir.listFiles(new FilenameFilter() {
					@Override
					public boolean accept(File dir, String name) {
						return name.toLowerCase().endsWith(".png");
					}
				});
				if (FileList != null && FileList.length != 0) {
					for (File child : FileList) {
						String full_name = dir_name + File.separator
								+ child.getName();
						mView.SavePictID.add(full_name);
					}
				}
			}
		}

		@Override
		public int getCount() {
			// Grid positions therefore index SavePictID or PictID directly, and the click handlers
			// rely on that.
			return (type == 0) ? mView.SavePictID.size()
					: mView.PictID.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return placeholders; the click handlers use the position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/*
		 * 
		 * GET VIEW
		 */
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ImageView imageView;
			if (view == null) {
				imageView = new ImageView(parent.getContext());
				// Saved cells are 90 by 120 dp. Page cells fill two columns in a 3:4 shape: width
				// 720 px at density 2 gives sz (720 - 50) / 2 = 335 and height 335 / 0.75 = 446.
				if (type == 0) {
					sampleW = (int) util.convertDpToPixel(90);
					sampleH = (int) util.convertDpToPixel(120);
				} else {
					int sz = (mView.mWidth - (int) util.convertDpToPixel(25)) / 2;
					sampleW = sz;
					sampleH = (int) (sz / 0.75f);
				}
				imageView.setLayoutParams(new GridView.LayoutParams(sampleW,
						sampleH));
				imageView.setAdjustViewBounds(false);
				imageView.setScaleType(ScaleType.FIT_CENTER);
				imageView.setPadding(10, 10, 10, 10);
			} else {
				imageView = (ImageView) view;
			}
			// Recycled views keep their size; only the background and the image are set again for
			// the new position.
			imageView.setBackgroundColor(Color.WHITE);
			if (type == 0) {
				// Saved entries are passed with a "saved" prefix on their path, while page entries
				// are passed as they are.
				imageDownloader.download("saved" + mView.SavePictID.get(position), imageView);
			} else {
				imageDownloader.download(mView.PictID.get(position), imageView);
			}
			return imageView;
		}

		public ImageDownloader getImageDownloader() {
			return imageDownloader;
		}
	}

	/**
	 * Saved names have the form "<page>_<hex>.png". The text between the last "/" and the last "_"
	 * is looked up in PictID to reopen the page. Example: ".../page_1a2b.png" opens "page" and
	 * then paints from ".../page_1a2b.cl".
	 */
	private void openColored(int id) {
		String fname = mView.SavePictID.get(id);
		int start = fname.lastIndexOf("/") + 1;
		int end = fname.lastIndexOf("_");
		int end2 = fname.lastIndexOf(".");
		// If the page name is not found in PictID, OpenPicture is skipped but the colors are still
		// applied from the ".cl" file.
		if (start > 0 && end > start) {
			String img = fname.substring(start, end);
			int open_img = mView.PictID.indexOf(img);
			if (open_img != -1) {
				mView.OpenPicture(open_img);
			}
		}
		if (end2 > 0) {
			String cl_img = fname.substring(0, end2);
			mView.paintImage(cl_img + ".cl");
		}
	}

	/*
	 *     Color grid view adapter
	 */
	public class ColorAdapter extends BaseAdapter {
		private Context mContext;

		public ColorAdapter(Context c) {
			mContext = c;
		}

		@Override
		public int getCount() {
			// One cell per entry of util.colTB; onItemClick reads the color back from the same
			// table by position.
			return util.colTB.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			if (convertView == null) {
				imageView = new ImageView(mContext);
				imageView.setLayoutParams(new GridView.LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
				imageView.setAdjustViewBounds(false);
				imageView.setScaleType(ScaleType.CENTER_INSIDE);
				imageView.setPadding(2, 2, 2, 2);
			} else {
				imageView = (ImageView) convertView;
			}
			int color = util.colTB[position];

			imageView.setBackgroundColor(color);
			// Each swatch shows the fill icon over the entry's color as its background.
			imageView.setImageResource(R.drawable.btn_spen);

			return imageView;
		}
	}

	/*
	 * SET ZOOM BUTON with zoom factor
	 */
	public static void SetZoomBtn() {
		try{
		Bitmap btnBmp = Bitmap.createBitmap(48,
				48, Bitmap.Config.ARGB_8888);
		InputStream is = mainContext.getResources().openRawResource(R.drawable.btn_zoom);
		Bitmap btnBmp2 = BitmapFactory.decodeStream(is);
		is.close();

		Canvas btnCanvas = new Canvas();
		Paint btnPaint = new Paint();
		btnPaint.setTextSize(28);
		btnCanvas.setBitmap(btnBmp);
		btnCanvas.drawBitmap(btnBmp2, 0, 0, btnPaint);
		// The label is the zoom relative to min_zoom, truncated to an integer. Example: zoom 4.0
		// with min_zoom 1.0 draws "4x" along the bottom edge, and a factor of 1 leaves the icon
		// without a label.
		int zoom = (int) (mView.zoom / mView.min_zoom);
		if (zoom != 1) {
			btnCanvas.drawText(Integer.toString(zoom) + 'x', 0, 48, btnPaint);
		}

		btn_zoom.setImageBitmap(btnBmp);
		}catch(OutOfMemoryError e){}catch(IOException e){}
	}

	/* ADV */
	void ADV() {
		RelativeLayout.LayoutParams layoutParams;
		adWhirlLayout = new AdWhirlLayout(this,
				"YOUR_ADWHIRL_SDK_KEY");
		layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The ad layout is always added, centered, to the bottom toolbar.
		bottomToolbar.addView(adWhirlLayout, layoutParams);
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager
					.getActiveNetworkInfo();
			// Only when a connected network is present is the manager told that the connection is
			// up and the bottom toolbar given a 50 dp height at the bottom of the parent;
			// otherwise the toolbar keeps its layout parameters. Any exception here is swallowed.
			if (activeNetInfo != null && activeNetInfo.isConnected()) {
				AdWhirlManager.setConnectionState(true);
				RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						(int) util.convertDpToPixel(50));
				layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				layoutParams2
						.addRule(RelativeLayout.CENTER_HORIZONTAL);
				bottomToolbar.setLayoutParams(layoutParams2);
			}
		} catch (Exception e) {
		}
	}
}
