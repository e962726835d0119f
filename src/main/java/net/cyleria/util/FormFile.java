/*
 * Uploads an optional image file and a user ID to a fixed server address as one multipart HTTP
 * POST. The server's response is never read.
 */
package net.cyleria.util;

import java.io.File;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

public class FormFile {
	/**
	 * 将指定路径的图片文件连同用户ID上传至服务器
	 *
	 * @param path
	 * @param userId
	 * @return 始终为null
	 */
	public static String postFile(String path,String userId) {
		try {
			MultipartEntity mpEntity = new MultipartEntity();
			// An empty path sends only the userId part, with no "photo" part.
			if (!path.equals("")) {
				File file = new File(path);
				FileBody fb = new FileBody(file);
				mpEntity.addPart("photo", fb);
			}
			StringBody user_id = new StringBody(userId);
			mpEntity.addPart("userId", user_id);
			HttpPost httpPost = new HttpPost(
					"http://app-server.example:8080/app/UploadFileServlet");
			httpPost.setEntity(mpEntity);
			DefaultHttpClient dhc = new DefaultHttpClient();
			// The call blocks until the server answers. Any exception is printed and swallowed,
			// and the method returns null in every case.
			dhc.execute(httpPost);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
