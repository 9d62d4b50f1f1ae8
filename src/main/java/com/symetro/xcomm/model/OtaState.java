/*
 * Stages and results of an OTA update: version check, download, file check, and the update itself.
 */
package com.symetro.xcomm.model;

/**
 * @Description: OTA状态
 */
public enum OtaState {
    GET_NEW_VERSION_FAILED,
    NO_NEW_VERSION,
    GET_NEW_VERSION_SUCCESS,
    START_DOWNLOAD,
    DOWNLOAD_FAILED,
    DOWNLOAD_SUCCESS,
    FILE_ERROR,
    START_OTA,
    OTA_FAILED,
    OTA_SUCCESS;
}
