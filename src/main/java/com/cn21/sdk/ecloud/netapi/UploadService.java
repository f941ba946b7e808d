package com.cn21.sdk.ecloud.netapi;

import com.cn21.sdk.ecloud.netapi.bean.File;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.param.BasicServiceParams;

import java.io.IOException;

/**
 * 小文件上传类，上传文件请使用该接口
 *
 * <p>
 * 使用该接口后文件先上传到天翼云存储系统，并导入到个人文件目录id=-11下<br>
 * 如果需要使用大文件分片上传系列接口，需要先获取上传token再进行上传<br>
 */
public interface UploadService extends ECloudService<BasicServiceParams> {
    /**
     * Each callback receives the UploadService doing the upload. onProgress is documented as not
     * yet needed, so an empty body is acceptable. onCommitFile is the response once the file
     * commit is complete. This observer can be passed as ob to any uploadFile overload.
     */
    public interface UploadObserver {

        /**
         * 文件上传
         * @param service UploadService对象
         */
        public void onPreparing(UploadService service);

        /**
         * 文件上传进度响应(暂时不用实现)
         * @param service UploadService对象
         * @param uploadedSize 当前上传进度
         */
        public void onProgress(UploadService service, long uploadedSize);


        /**
         * 文件提交完成响应
         * @param service UploadService对象
         */
        public void onCommitFile(UploadService service);
    }

    /**
     * 上传文件
     * @param familyId 用户家庭id，仅家庭级OAuth2.0接口有效
     * @param localPathName 本地文件路径
     * @param destFileName 目标文件名
     * @param parentFolderId 上级目录，默认是SyncDir目录
     * @param ob 观察者
     * @return 如果成功则返回文件实体对象，否则返回null
     */
    @SuppressWarnings("deprecation")
    public File uploadFile(
            String familyId,
            java.io.File localPathName,
            String destFileName,
            Long parentFolderId,
            Long albumId,
            UploadObserver ob
    ) throws ECloudResponseException,IOException;


    /**
     * 非分片上传
     * @param familyId 用户家庭id，仅家庭级OAuth2.0接口有效
     * @param localPathName 要上传的文件路径
     * @param destFileName 上传到天翼空间后的文件名
     * @param parentFolderId 上传到天翼空间的指定目录ID
     * @param fileOption
     * -- YES 0-重命名
     * -- NO  1-替换(这个选项只对秒传有效，新建文件夹或者创建上传文件(文件不存在)方式，都会进行重命名) 默认为0
     */
    @SuppressWarnings("deprecation")
    public File uploadFile(
            String familyId,
            java.io.File localPathName,
            String destFileName,
            Long parentFolderId,
            Long albumId,
            int fileOption,
            UploadObserver ob
    ) throws ECloudResponseException,IOException;



    /**
     * 上传文件
     * @param parentFolderID
     * @param localPathName
     * @param destFileName
     * @param ob
     * @return File
     */
    public File uploadFile(
            long parentFolderID,
            java.io.File localPathName,
            String destFileName,
            UploadObserver ob
    ) throws IOException;

    /**
     * 上传文件
     * @param parentFolderID
     * @param localPathName
     * @param destFileName
     * @param fileOption
     * -- YES 0-重命名
     * -- NO  1-替换(这个选项只对秒传有效，新建文件夹或者创建上传文件(文件不存在)方式，都会进行重命名) 默认为0
     * @param ob
     * @return File
     */
    public File uploadFile(
            long parentFolderID,
            java.io.File localPathName,
            String destFileName,
            int fileOption,
            UploadObserver ob
    ) throws IOException;

}
