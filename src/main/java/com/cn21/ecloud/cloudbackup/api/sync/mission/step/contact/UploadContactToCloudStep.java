/*
 * Sends a prepared contact payload to the cloud contact service and turns the reply into a step
 * result. The override flag picks both the endpoint and the reply parser: a one-key full backup
 * service with a plain ResponseParser, or an update service with CloudContactUpdateResponseParser.
 * When the parsed reply is a Map, it goes to ContactRecordUtils.markAllSnapshotsUnmodified along
 * with a DAO over the app context. The local version snapshot is then re-read only so it can be
 * logged.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission.step.contact;

import com.cn21.ecloud.cloudbackup.api.cloudcontact.CloudContactUpdateResponseParser;
import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.cloudbackup.api.http.ResponseParser;
import com.cn21.ecloud.cloudbackup.api.statewatcher.ContactRecordUtils;
import com.cn21.ecloud.cloudbackup.api.statewatcher.ContactVersionPair;
import com.cn21.ecloud.cloudbackup.api.statewatcher.DefaultRawContactDao;
import com.cn21.ecloud.cloudbackup.api.statewatcher.RawContactDao;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;

import java.util.List;
import java.util.Map;

import me.allenz.androidapplog.Logger;
import me.allenz.androidapplog.LoggerFactory;

public class UploadContactToCloudStep extends CloudContactStepBase {

    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = LoggerFactory.getLogger();

    /**
     * Request body, passed unchanged as the third argument of sendRequest.
     */
    private String command;

    private boolean override;

    public UploadContactToCloudStep(String command, boolean override) {
        this.command = command;
        this.override = override;
    }

    @Override
    protected StepResult doStep() throws Exception {
        // The endpoint and the parser are chosen from the same flag, so each endpoint's reply is
        // read by its own parser.
        String serviceName = override ? "onekeyBackupAddressBook.do"
                : "updateAddressBook.do";
        ResponseParser handler = override ? new ResponseParser() : new CloudContactUpdateResponseParser();
        Object result = sendRequest(serviceName, null, this.command,
                handler);

        // A failure that comes back as an Exception object becomes a failed step carrying that
        // object's toString text.
        if (result instanceof Exception) {
            return new StepResult(false, result.toString());
        } else {
            // Any other non-exception result, null included, skips the snapshot update but still
            // counts as a successful upload.
            if (result instanceof Map) {
                Map serverIdMap = (Map) result;
                RawContactDao dao = new DefaultRawContactDao(ApiEnvironment.getAppContext());
                ContactRecordUtils.markAllSnapshotsUnmodified(dao, serverIdMap);

                LOGGER.debug("更新所有联系人的serverId");
                // This re-read list is used only for verbose logging, and a null list is
                // tolerated.
                List<ContactVersionPair> snapshot = dao.readContactVersionSnapshot(false);
                if (snapshot != null) {
                    for (ContactVersionPair pair : snapshot) {
                        LOGGER.verbose(pair);
                    }
                }

            }
            return new StepResult(true, "通讯录已上传到天翼云");
        }
    }

    @Override
    public String messageBeforeExecute() {
        return "完成备份";
    }

}
