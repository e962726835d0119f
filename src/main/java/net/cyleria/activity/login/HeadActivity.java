package net.cyleria.activity.login;

import android.widget.ImageView;

import net.cyleria.R;
import net.cyleria.activity.BaseActionBarActivity;
import net.cyleria.util.ImgUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Shows the logged-in user's head image large: the cached one, else the default image.
 */
@EActivity(R.layout.activity_head)
public class HeadActivity extends BaseActionBarActivity {

	@ViewById(R.id.head_portrait_image)
	ImageView headImage;

	@AfterViews
	void afterViews() {
		initHeader();
		HeadManager headMan = new HeadManager(this, application.getUser_2().getId());
		if (headMan.userHeadImgUrl != null) {
			headImage.setImageDrawable(ImgUtil.getUserHead(headMan.userHeadImgUrl));
		} else {
			headImage.setImageResource(HeadManager.loadingImage);
		}
	}
}
