/*
 * Lists the mp3 files found on external storage and uploads a tapped one to the server. The upload
 * works by serving that file from a short-lived local HTTP server. Each SearchMp3Thread scans one
 * directory and starts another thread per subdirectory. It posts one AddToMp3List per matching
 * file to the main-thread handler, which adds a row. A tap copies the file into a random folder
 * and starts NanoHTTPD on a random port over that folder. It then sends an uploadMp3 command
 * naming the port and the copy. onPause sets isfinsh, which every scan thread checks before each
 * entry.
 */
package com.bradato.zjj_client_pad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.example.znjj_client.model.CMD;
import com.example.znjj_client.utils.NanoHTTPD;
import com.example.znjj_client.utils.TcpSocket;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import org.apache.commons.io.FileUtils;

public class Mp3UploadActivity extends Activity {

	Handler handler;
	LinearLayout mp3_list;
	Button back;
	/**
	 * Written by onPause on the main thread and read by all scan threads; once true, scanning
	 * stops.
	 */
	boolean isfinsh = false;
	SharedPreferences preferences;
	ProgressBar bar;
	AlertDialog alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mp3_upload);
		handler = new Handler();
		mp3_list = (LinearLayout) findViewById(R.id.mp3_list);
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The scan starts at the external storage root and fans out from there.
		new SearchMp3Thread(Environment.getExternalStorageDirectory()).start();
	}

	class SearchMp3Thread extends Thread {
		File file;

		public SearchMp3Thread(File file) {
			this.file = file;
		}

		@Override
		public void run() {
			try {
				getMp3(file);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		void getMp3(File file) {
			ArrayList<File> mp3s = new ArrayList<File>();
			// A path that is missing or is not a directory ends the scan here with nothing posted.
			if (file.exists() && file.isDirectory()) {
				// listFiles returns null for an unreadable directory, hence the check below.
				File[] chril = file.listFiles();
				if (chril != null) {
					for (int i = 0; i < chril.length; i++) {
						// Returning here also skips the posting loop, so files already gathered in
						// this directory are never shown.
						if (isfinsh)
							return;
						if (chril[i].isDirectory()) {
							// One new thread per subdirectory, with no limit, so the thread count
							// grows with the number of directories.
							new SearchMp3Thread(chril[i]).start();
						} else {
							String suffix = "mp3";
							// Passes when the lowercased name ends in "mp3", with or without a
							// dot. For "Song.MP3", lastIndexOf gives 5 and 8-3 is 5. For "ab",
							// both sides are -1, which also passes.
							if (chril[i]
									.getName()
									.toLowerCase(Locale.US)
									.lastIndexOf(suffix) == (chril[i].getName()
									.toLowerCase(Locale.US).length() - suffix
									.length())) {
								// Filters the cases above that aren't real matches: "ab" (length
								// 2) and a bare "mp3" (length 3) are both dropped here.
								if (chril[i].getName().length() > 3)
									mp3s.add(chril[i]);
							}
						}
					}
					for (int i = 0; i < mp3s.size(); i++) {
						// Posted through the handler made in onCreate, so the rows are added on
						// the main thread.
						handler.post(new AddToMp3List(mp3s.get(i)));
					}
				}
			}
		}
	}

	class AddToMp3List implements Runnable {

		File mp3;
		FileInputStream stream;
		byte[] bs;
		String id = "1";

		public AddToMp3List(File mp3) {
			this.mp3 = mp3;
		}

		@Override
		public void run() {
			// Each file becomes one row, built by MyView.getMp3ListView, whose click starts the
			// upload.
			mp3_list.addView(MyView.getMp3ListView(getApplicationContext(),
					mp3, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// While TcpSocket.isWlan is true, only an alert is shown and nothing
							// is copied or sent.
							if (TcpSocket.isWlan)
								MyView.showAlertView(Mp3UploadActivity.this,
										"对不起,您当前处于外网模式,无法上传");
							else {
								// Stored in a field so the runnables posted from the worker can
								// dismiss it; a second tap replaces the reference.
								alertDialog = MyView.showTipView(
										Mp3UploadActivity.this, "文件上传中,时间较长,请勿关闭");
								new Thread() {
									public void run() {
										File shareDir = null, temp = null;
										NanoHTTPD httpd = null;
										try {
											// The port falls in 40000 to 49999.
											int port = new Random()
													.nextInt(10000) + 40000;
											// A fresh UUID-named folder holds only the one copy,
											// so the HTTP server exposes that file alone.
											shareDir = new File(
													Environment
															.getExternalStorageDirectory(),
													UUID.randomUUID()
															.toString());
											shareDir.mkdirs();
											temp = new File(shareDir,
													UUID.randomUUID()
															+ ".mp3");
											FileUtils.copyFile(mp3, temp);
											httpd = new NanoHTTPD(
													port, shareDir);
											CMD cmd = new CMD();
											cmd.url = "uploadMp3";
											cmd.request.put("name",
													mp3.getName());
											// Only a colon, the port and the copy's name are sent,
											// for example ":43127/<uuid>.mp3"; no host is
											// included.
											cmd.request.put("url", ":" + port
													+ "/" + temp.getName());
											cmd = TcpSocket.NewInstans()
													.send_no_timeout(cmd,
															Mp3UploadActivity.this,
															handler);
											// The HTTP server is stopped and the copy removed only
											// after send_no_timeout returns (finally, below), so the
											// server stays up for the whole blocking upload.
											// A response type other than 0 is turned into an
											// exception so a refused upload and a failed one share
											// the catch path for the dialog.
											if (cmd.type == 0) {
												handler.post(new Runnable() {
													@Override
													public void run() {
														// Exceptions from dismissing the dialog or showing
														// the alert are ignored, so the posted task cannot
														// crash the main thread.
														try {
															alertDialog
																	.dismiss();
															MyView.showAlertView(
																	Mp3UploadActivity.this,
																	"文件已上传");
														} catch (Exception e) {
														}
													}
												});
											} else {
												throw new Exception();
											}
										} catch (final Exception e) {
											e.printStackTrace();
											handler.post(new Runnable() {

												@Override
												public void run() {
													try {
														alertDialog.dismiss();
														MyView.showAlertView(
																Mp3UploadActivity.this,
																"文件上传失败,请稍候重试");
													} catch (Exception e) {
													}
												}
											});
										} finally {
											// also when the copy, the server or the send failed
											if (httpd != null)
												httpd.stop();
											if (temp != null)
												temp.delete();
											// This runs after temp.delete because File.delete
											// fails on a non-empty directory.
											if (shareDir != null)
												shareDir.delete();
										}
									}
								}.start();
							}
						}
					}));
		}
	}

	@Override
	protected void onPause() {
		// Never reset to false; the only scan is the one started in onCreate.
		isfinsh = true;
		super.onPause();
	}
}
