/*
 * Gives callers one shared entry point for checking for updates. Requests go to the file data
 * source, and that source's progress and extracted-file streams are mirrored into this object's
 * own LiveData, so observers here see every value the source publishes.
 */
package com.symetro.xcomm.data;

import androidx.lifecycle.MutableLiveData;

import com.symetro.xcomm.data.local.FileDataSource;

import java.util.List;

public class FileRepository {

    private static volatile FileRepository instance;

    public MutableLiveData<String> progressStatus = new MutableLiveData<>();
    public MutableLiveData<List<String>> otaFileList = new MutableLiveData<>();

    private FileDataSource fileSource;

    // private constructor : singleton access
    private FileRepository(FileDataSource fileDataSource) {
        this.fileSource = fileDataSource;

        this.fileSource.progressStatus.observeForever(progress -> progressStatus.setValue(progress));
        this.fileSource.otaFileList.observeForever(filePathList -> otaFileList.setValue(filePathList));
    }

    /**
     * Only the first call uses the data source argument. Later calls return the existing instance
     * and ignore whatever source they pass.
     */
    public static FileRepository getInstance(FileDataSource fileDataSource) {
        if (instance == null) {
            instance = new FileRepository(fileDataSource);
        }
        return instance;
    }

    public void requestNewVersion(String sn, String version, String model) {
        fileSource.requestNewVersion(sn, version, model);
    }
}
