/*
 * Wraps the image-inspiration like endpoints and the user-image upload behind one lazily created
 * singleton. The like calls hand their URLs to HttpUtil and either drop the reply or pass its text
 * to a listener. The upload sends a PNG as multipart form data, reads a JSON status and, on "ok",
 * stores the server id on the matching MyartDataManager entry. It also copies that entry's preview
 * to a fresh numbered file and registers the copy as published. Every upload outcome reaches the
 * caller through mHandler.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.util;

import android.os.Handler;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import net.dalviren.mandala_coloring_book_mandalas_for_adults.config.Config;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.MyartData;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.MyartDataManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerDatasGET {

	/**
	 * Created when the class is first initialized, so it binds to that thread's Looper; upload
	 * results are posted there.
	 */
	public static Handler mHandler = new Handler();

	/**
	 * The holder class is only loaded on the first call, which creates the single instance then.
	 */
	public static final ServerDatasGET getInstance() {
		return ServerDatasGETHolder.instance;
	}

	/**
	 * Shared listener for getLike(String); set through setServerDatasListener.
	 */
	private ServerDatasListener listener;

	private static class ServerDatasGETHolder{
		private static final ServerDatasGET instance = new ServerDatasGET();
	}

	private ServerDatasGET(){

	}

	/**
	 * The reply body is read and discarded, and network failures are ignored, so callers get no
	 * result.
	 */
	public void postLike(String id){
		HttpUtil.sendOkHttpRequest(Config.API_ROOT + "red/res/images/inspiration/" + id
				+ "/like?bundle_id=mandala_coloring_book_mandalas_for_adults&version=v1.0", new Callback() {
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// 得到服务器返回的具体内容
				response.body().string();
			}

			@Override
			public void onFailure(Call call, IOException e) {
			}
		});
	}

	/**
	 * Passes the raw reply text to the shared listener, if one is set, directly in the response
	 * callback rather than through mHandler.
	 */
	public void getLike(String id){
		HttpUtil.sendOkHttpRequest(Config.API_ROOT + "red/res/images/inspiration/" + id
				+ "/info?bundle_id=mandala_coloring_book_mandalas_for_adults&version=v1.0", new Callback() {
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// 得到服务器返回的具体内容
				String responseText = response.body().string();
				if(listener != null){
					listener.onResponseSucc(responseText);
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {
			}
		});
	}

	/**
	 * Same request as getLike(String), but replies go to the listener passed in, and the shared
	 * listener is left alone.
	 */
	public void getLike(String id, ServerDatasListener listener) {
		HttpUtil.sendOkHttpRequest(Config.API_ROOT + "red/res/images/inspiration/" + id
				+ "/info?bundle_id=mandala_coloring_book_mandalas_for_adults&version=v1.0", new Callback() {
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// 得到服务器返回的具体内容
				String responseText = response.body().string();
				if(listener != null){
					listener.onResponseSucc(responseText);
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {
			}
		});
	}

	public void cancleLike(String id){
		HttpUtil.sendOkHttpRequest(Config.API_ROOT + "red/res/images/inspiration/" + id
				+ "/cancellike?bundle_id=mandala_coloring_book_mandalas_for_adults&version=v1.0", new Callback() {
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// Closes the response without reading it; failures are ignored.
				response.close();
			}

			@Override
			public void onFailure(Call call, IOException e) {
			}
		});
	}

	/**
	 * 上传用户生成的图片
	 * @param file 文件
	 * @param preName 已加入自定义文件夹的图片名称
     * @param listener 监听上传回调
     */
	public void uploadImage(File file, final String preName, final UploadImageListener listener){
		// Each upload builds its own client, with 5-second connect, read and write timeouts.
		OkHttpClient client = new OkHttpClient.Builder()
				.connectTimeout(5, TimeUnit.SECONDS)
				.readTimeout(5, TimeUnit.SECONDS)
				.writeTimeout(5, TimeUnit.SECONDS)
				.build();

		// 创建Request 请求参数
		RequestBody requestBody = new MultipartBody.Builder()
				.setType(MultipartBody.FORM)
				.addFormDataPart("user-file", file.getName()
						, RequestBody.create(MediaType.parse("image/png"), file))
				.build();

		// Sends the request through Firebase Performance's OkHttp wrapper, so the call is measured
		// as well as enqueued.
		FirebasePerfOkHttpClient.enqueue(client.newCall(new Request.Builder()
				.url(Config.API_ROOT + "red/user/upload?bundle_id=mandala_coloring_book_mandalas_for_adults&version=v1.0")
				.addHeader("X-UA", "android")
				.post(requestBody)
				.build()), new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Network failure reports false because no server id exists.
						listener.OnUploadFailed(false);
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String responseText = response.body().string();

				try {
					JSONObject jsonObject = new JSONObject(responseText);
					String status = jsonObject.getString("status");
					// "ok" carries the new id; "failed" reports true; any other status, or JSON
					// that can't be parsed, reports false.
					if(status.equals("ok")){
						int id = jsonObject.getInt("id");  //服务器分配ID值

						// Only the first entry whose previewName equals preName is updated and
						// archived.
						for(int i=0;i<MyartDataManager.getInstance().myartAllDatas.size();i++){
							MyartData mda = MyartDataManager.getInstance().myartAllDatas.get(i);
							if(mda.previewName.equals(preName)) {
								mda.serveId = id;

								// The stem is everything before the first ".png", e.g. "abc.png"
								// gives "abc".
								int index = mda.previewName.indexOf(".png");  //返回第一个文件扩展名的索引位置
								String str = mda.previewName.substring(0, index);
								boolean isArchived = false;
								// Tries "abc0_p.png", "abc1_p.png" and so on up to n = 198, and
								// takes the first name with no existing file, so earlier archives
								// are never overwritten. If all 199 exist, nothing is copied or
								// published.
								for (int n = 0; n < 199; n++) {
									String archive = str + n + "_p.png";
									String archiveFile = Config.FILE_ROOT_PATH + archive;
									File file = new File(archiveFile);
									if (!file.exists()) {
										isArchived = true;
										File preFile = new File(Config.FILE_ROOT_PATH + mda.previewName);
										//复制预览图到归档文件夹
										try (InputStream is = new FileInputStream(preFile);
											OutputStream os = new FileOutputStream(file)) {
											// Copies the preview in 1 KB chunks; read returns -1
											// at end of file, which stops the loop.
											byte[] buffer = new byte[1024];
											int len;
											while ((len = is.read(buffer)) > 0) {
												os.write(buffer, 0, len);
											}
										} catch (FileNotFoundException e) {
											e.printStackTrace();

											mHandler.post(new Runnable() {
												@Override
												public void run() {
													// The id was already stored on mda when a copy
													// fails, so failure is reported with true and the
													// published entry is skipped.
													listener.OnUploadFailed(true);
												}
											});
											return;
										} catch (IOException e){
											e.printStackTrace();

											mHandler.post(new Runnable() {
												@Override
												public void run() {
													listener.OnUploadFailed(true);
												}
											});
											return;
										}
										// The published record shares the original's pName and
										// server id but points at the archived copy.
										MyartData myartdata = new MyartData();
										myartdata.pName = mda.pName;
										myartdata.serveId = id;
										myartdata.previewName = archive;
										MyartDataManager.getInstance().addImageToPublishedData(myartdata);
										break;
									}
								}
								// Leaves the outer search once one entry has been archived.
								if (isArchived) {
									break;
								}
							}
						}


						// Success is reported even if no entry matched preName.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.OnUploadSuc();
							}
						});
					} else if(status.equals("failed")){

						mHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.OnUploadFailed(true);
							}
						});
					} else {

						mHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.OnUploadFailed(false);
							}
						});
					}

				} catch (JSONException e) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.OnUploadFailed(false);
						}
					});
					e.printStackTrace();
				}
			}
		});
	}

	public void setServerDatasListener(ServerDatasListener listener){
		// Writes the singleton's field, which is the same object as this.
		getInstance().listener = listener;
	}

	public interface ServerDatasListener{
		void onResponseSucc(String responsetext);
	}

	public interface UploadImageListener{
		void OnUploadSuc();

		/**
		 * True is passed for a "failed" status or a failed preview copy; false for network,
		 * unknown-status or JSON errors.
		 */
		void OnUploadFailed(boolean hasId);
	}
}
