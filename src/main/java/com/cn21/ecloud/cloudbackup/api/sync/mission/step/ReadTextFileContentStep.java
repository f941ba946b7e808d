/*
 * Reads a local file as UTF-8 text and returns it in the step result under RESULT_FILE_CONTENT.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission.step;

import com.cn21.ecloud.cloudbackup.api.sync.mission.Step;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;
import com.cn21.ecloud.cloudbackup.api.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;

public class ReadTextFileContentStep extends Step {
	
	public static final String RESULT_FILE_CONTENT = "fileContent";
	private static final long serialVersionUID = 1L;

	private String filePath;

	public ReadTextFileContentStep(String filePath) {
		this.filePath = filePath;
	}

	@Override
	protected StepResult doStep() throws Exception {
		File file = new File(filePath);
		// A missing file gives a failed result rather than an exception.
		if (!file.exists()) {
			return new StepResult(false, "文件不存在，读取文件内容失败");
		}
		FileInputStream stream = new FileInputStream(file);
		String content;
		try {
			// The buffer is sized from stream.available() and filled by a single read call.
			byte[] bytes = new byte[stream.available()];
			stream.read(bytes);
			content = new String(bytes, "UTF-8");
		} finally {
			// The stream is closed whether or not reading or decoding throws.
			FileUtils.closeQuietly(stream);
		}
		StepResult result = new StepResult(true, "读取文件内容成功");
		result.putData(RESULT_FILE_CONTENT, content);
		return result;
	}

}
