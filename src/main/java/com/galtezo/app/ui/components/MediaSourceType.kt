/*
 * Distinguishes two media sources, camera and gallery, as enum constants.
 */
package com.galtezo.app.ui.components

enum class MediaSourceType { CAMERA, GALLERY }
