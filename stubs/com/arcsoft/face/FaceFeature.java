/* Stand-in for the face engine's face feature (outside code that can't be had here); only named. */
package com.arcsoft.face;

public class FaceFeature {
}
