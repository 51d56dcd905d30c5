/*
 * Declares the remote calls of a file and folder storage service for Retrofit: each method maps to
 * a path relative to the base URL, and its arguments go out as query parameters. Most methods
 * return an RxJava Observable, whose request runs when it is subscribed to. The two login calls
 * also have Call variants that can be run synchronously. Two methods take a full address through
 * @Url instead of a fixed path.
 */
package net.ixtador.server;

import net.ixtador.server.models.CheckLinkObject;
import net.ixtador.server.models.FileDownloadObject;
import net.ixtador.server.models.FileObject;
import net.ixtador.server.models.FileResultObject;
import net.ixtador.server.models.FilesObject;
import net.ixtador.server.models.FolderObject;
import net.ixtador.server.models.JobsObject;
import net.ixtador.server.models.PremiumTariffsObject;
import net.ixtador.server.models.PurchaseObject;
import net.ixtador.server.models.ResultObject;
import net.ixtador.server.models.SettingsListObject;
import net.ixtador.server.models.SettingsUpdateObject;
import net.ixtador.server.models.UploadObject;
import net.ixtador.server.models.UserObject;
import net.ixtador.server.models.WhiteIpListObject;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface ServerApi {
    /**
     * Sends login and password as query parameters of a GET request, so both values are part of
     * the request URL.
     */
    @GET("user/login")
    Observable<UserObject> userLogin(@Query("login") String login,
                                     @Query("password") String password);

    /**
     * Same path and parameters as userLogin, but returns a Call, which the caller runs on the
     * current thread with execute() or in the background with enqueue().
     */
    @GET("user/login")
    Call<UserObject> userLoginSync(@Query("login") String login,
                                   @Query("password") String password);

    @GET("user/info")
    Observable<UserObject> userInfo(@Query("token") String token);

    @GET("file/info")
    Observable<FileObject> fileInfo(@Query("token") String token,
                                    @Query("file_id") String fileId);

    @GET("folder/info")
    Observable<FolderObject> folderInfo(@Query("token") String token,
                                        @Query("folder_id") String folderId);

    @GET("folder/create")
    Observable<FolderObject> folderCreate(@Query("token") String token,
                                          @Query("name") String name,
                                          @Query("folder_id") String folderId);

    @GET("file/delete")
    Observable<ResultObject> fileDelete(@Query("token") String token,
                                        @Query("file_id") String fileId);

    @GET("folder/delete")
    Observable<ResultObject> folderDelete(@Query("token") String token,
                                          @Query("folder_id") String folderId);

    /**
     * The move and copy calls differ only in path and in whether file_id or folder_id names the
     * source; the target always goes in folder_id_dest.
     */
    @GET("file/move")
    Observable<ResultObject> fileMove(@Query("token") String token,
                                      @Query("file_id") String fileId,
                                      @Query("folder_id_dest") String destFolderId);

    @GET("file/copy")
    Observable<ResultObject> fileCopy(@Query("token") String token,
                                      @Query("file_id") String fileId,
                                      @Query("folder_id_dest") String destFolderId);

    @GET("folder/move")
    Observable<ResultObject> folderMove(@Query("token") String token,
                                        @Query("folder_id") String folderId,
                                        @Query("folder_id_dest") String destFolderId);

    @GET("folder/copy")
    Observable<ResultObject> folderCopy(@Query("token") String token,
                                        @Query("folder_id") String folderId,
                                        @Query("folder_id_dest") String destFolderId);

    /**
     * Fetches one page of a folder listing, with page and perPage sent as integers. Retrofit omits
     * any query parameter whose value is null, so passing null for filter or a sort argument
     * leaves it out of the request.
     */
    @GET("folder/content")
    Observable<FolderObject> folderContent(@Query("token") String token,
                                           @Query("folder_id") String folderId,
                                           @Query("page") int page,
                                           @Query("per_page") int perPage,
                                           @Query("sort_column") String sortColumn,
                                           @Query("sort_direction") String sortDirection,
                                           @Query("filter") String filter);

    @GET("file/download")
    Observable<FileDownloadObject> fileDownload(@Query("token") String token,
                                                @Query("file_id") String fileId);

    /**
     * Uses the same file/download path as fileDownload; the two differ only in sending url instead
     * of file_id.
     */
    @GET("file/download")
    Observable<FileDownloadObject> fileUrlDownload(@Query("token") String token,
                                                   @Query("url") String url);

    @GET("remote/create")
    Observable<JobsObject> remoteCreate(@Query("token") String token, @Query("url") String url);

    /**
     * Jobs are named by a numeric job_id here and in remoteInfo, while remoteCreate takes only a
     * url.
     */
    @GET("remote/delete")
    Observable<ResultObject> remoteDelete(@Query("token") String token, @Query("job_id") long jobId);

    /**
     * Sends only metadata (name, hash, size and target folder) as query parameters; no file
     * content is part of this request.
     */
    @GET("file/upload")
    Observable<FileResultObject> fileUpload(@Query("token") String token,
                                            @Query("name") String name,
                                            @Query("hash") String hash,
                                            @Query("size") long size,
                                            @Query("folder_id") String folderId);

    @GET("file/upload_info")
    Observable<FileResultObject> fileUploadInfo(@Query("token") String token,
                                                @Query("upload_id") long uploadId);

    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String url);

    /**
     * Posts the file as a single multipart part to an absolute URL given at call time; the fixed
     * header sets this request's User-Agent.
     */
    @Multipart
    @POST
    @Headers("User-Agent: application/json")
    Observable<UploadObject> fileUploadBin(@Url String url, @Part MultipartBody.Part filePart);

    /**
     * Passes the purchase details and a separate Google token alongside the service token, all as
     * query strings.
     */
    @GET("google/purchase")
    Observable<PurchaseObject> googlePurchase(@Query("token") String token, @Query("sign") String sign,
                                              @Query("order_id") String orderId, @Query("product_id") String productId,
                                              @Query("gtoken") String googleToken);

    @GET("user/glogin")
    Observable<UserObject> userGoogleLogin(@Query("gtoken") String googleToken);

    /**
     * Synchronous Call form of userGoogleLogin, with the same path and parameter.
     */
    @GET("user/glogin")
    Call<UserObject> userGoogleLoginSync(@Query("gtoken") String googleToken);

    @GET("google/premium_tariffs")
    Observable<PremiumTariffsObject> getPremiumTariffs(@Query("token") String token, @Query("type") String type);

    /**
     * Both property and value are sent as strings, so callers must convert any other setting type
     * to text first.
     */
    @GET("setting/update")
    Observable<SettingsUpdateObject> settingsUpdate(@Query("token") String token, @Query("property") String property,
                                                    @Query("value") String value);

    @GET("setting/list")
    Observable<SettingsListObject> settingsList(@Query("token") String token);

    @GET("ip/list")
    Observable<WhiteIpListObject> whiteIpList(@Query("token") String token);

    /**
     * Updates the description of the entry named by ip_id and, like whiteIpList and whiteIpCreate,
     * is parsed as a WhiteIpListObject.
     */
    @GET("ip/update")
    Observable<WhiteIpListObject> whiteIpUpdate(@Query("token") String token, @Query("ip_id") long ipId,
                                                @Query("description") String description);

    @GET("ip/create")
    Observable<WhiteIpListObject> whiteIpCreate(@Query("token") String token, @Query("ip") String ip);

    @GET("ip/delete")
    Observable<ResultObject> whiteIpDelete(@Query("token") String token, @Query("ip_id") long ipId);

    /**
     * Names its source by hash rather than by file id, and also sends a name and a target folder.
     */
    @GET("file/hashcopy")
    Observable<FileObject> fileHashCopy(@Query("token") String token, @Query("hash") String hash,
                                        @Query("name") String name, @Query("folder_id_dest") String destFolderId);

    @GET("file/rename")
    Observable<FileObject> fileRename(@Query("token") String token, @Query("name") String name,
                                      @Query("file_id") String fileId);

    @GET("folder/rename")
    Observable<FolderObject> folderRename(@Query("token") String token, @Query("name") String name,
                                          @Query("folder_id") String folderId);

    /**
     * Sends a file_id, a url and a target folder together in one request.
     */
    @GET("file/xcopy")
    Observable<FileObject> fileXCopy(@Query("token") String token, @Query("file_id") String fileId,
                                     @Query("url") String url, @Query("folder_id_dest") String destFolderId);

    /**
     * The mode is sent as a plain integer; this interface does not define which values are
     * allowed.
     */
    @GET("file/change_mode")
    Observable<FileObject> fileChangeMode(@Query("token") String token, @Query("file_id") String fileId,
                                          @Query("mode") int mode);

    /**
     * Sends a name and a folder_id to search on.
     */
    @GET("file/search")
    Observable<FilesObject> fileSearch(@Query("token") String token, @Query("folder_id") String folderId,
                                       @Query("name") String name);

    @GET("file/check_link")
    Observable<CheckLinkObject> fileCheckLink(@Query("token") String token, @Query("url") String url);

    @GET("remote/info")
    Observable<JobsObject> remoteInfo(@Query("token") String token, @Query("job_id") long jobId);
}
