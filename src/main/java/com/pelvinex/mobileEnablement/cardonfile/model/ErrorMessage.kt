/*
 * Serializable message tied to a location; only location must be non-null.
 */
package com.pelvinex.mobileEnablement.cardonfile.model

import java.io.Serializable

data class ErrorMessage(val message:String?, val location:String):Serializable{

}
