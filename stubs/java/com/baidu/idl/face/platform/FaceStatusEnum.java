/*
 * Stand-in for the face SDK's status enum (com.baidu.idl.face.platform, a device SDK that can't be
 * had here). Only the statuses the screen reads and the licence refusal this stand-in reports.
 */
package com.baidu.idl.face.platform;

public enum FaceStatusEnum {
    OK,
    Error_DetectTimeout,
    Error_LivenessTimeout,
    Error_Timeout,
    Error_LicenseRefused
}
