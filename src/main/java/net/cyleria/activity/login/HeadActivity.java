/*
 * Lets the current user replace their avatar. The current picture (or a placeholder) is shown
 * after the views load; the pick button opens the system image picker with PICK_IMAGE, and only an
 * OK result carrying a URI reaches upload. upload runs off the main thread: it writes a compressed
 * copy into the cache directory, posts it together with the user id, and closes the screen on
 * success.
 */
package net.cyleria.activity.login;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

import net.cyleria.R;
import net.cyleria.activity.BaseActionBarActivity;
import net.cyleria.util.FormFile;
import net.cyleria.util.ImageCompressUtil;
import net.cyleria.util.ImgUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

/**
 * 头像：显示当前头像，从相册选一张图片，压缩后与用户ID一起上传（FormFile.postFile），然后返回。
 * 我的页面回到前台时取到新的头像名并重新下载。
 */
@EActivity(R.layout.activity_head)
public class HeadActivity extends BaseActionBarActivity {

	static final int PICK_IMAGE = 1;

	@ViewById(R.id.head_portrait_image)
	ImageView headImage;

	@AfterViews
	void afterViews() {
		initHeader();
		// The manager is built for the current user; a null head URL means the placeholder image
		// is shown instead.
		HeadManager headMan = new HeadManager(this, application.getCurrentUser().getId());
		if (headMan.userHeadImgUrl != null) {
			headImage.setImageDrawable(ImgUtil.getUserHead(headMan.userHeadImgUrl));
		} else {
			headImage.setImageResource(HeadManager.loadingImage);
		}
	}

	/**
	 * 从相册选择图片
	 */
	@Click(R.id.head_pick_btn)
	void pickImage() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		// Restricts the picker to images in external media storage.
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, PICK_IMAGE);
	}

	@OnActivityResult(PICK_IMAGE)
	void onImagePicked(int resultCode, Intent data) {
		// A cancelled pick or one without a URI does nothing.
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			upload(data.getData());
		}
	}

	@Background
	void upload(Uri uri) {
		showNetLoadingDialog();
		try {
			ImageCompressUtil.CompressOptions options = new ImageCompressUtil.CompressOptions();
			options.uri = uri;
			// A fixed file name in the cache directory, so each upload overwrites the previous
			// copy.
			options.destFile = getCacheDir();
			options.fileName = "head_upload.jpg";
			ImageCompressUtil.getInstance().compressFromUri(this, options);
			// The path is rebuilt from the same directory and name given to the compressor, so the
			// file posted is the one just written.
			FormFile.postFile(new File(options.destFile, options.fileName).getAbsolutePath(),
					application.getCurrentUser().getId());
			// Reached only when compression and posting both return without an IOException.
			finish();
		} catch (IOException e) {
			showToast("保存图片失败");
		}
		// The loading dialog is hidden after success and after the failure toast.
		hideNetLoadingDialog();
	}
}
