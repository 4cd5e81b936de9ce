/*
 * Stand-in for the face SDK's liveness actions (com.baidu.idl.face.platform, a device SDK that can't
 * be had here): the actions a person is asked to make in front of the camera.
 */
package com.baidu.idl.face.platform;

public enum LivenessTypeEnum {
    Eye,
    Mouth,
    HeadUp,
    HeadDown,
    HeadLeft,
    HeadRight
}
