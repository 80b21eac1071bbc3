/*
 * Field-free BaseB marker, so only its type carries any meaning.
 */
package com.elnorio.app.backend.event

import com.pelvovel.universalib.standard.BaseB

class PublishCommentEventB: BaseB()
