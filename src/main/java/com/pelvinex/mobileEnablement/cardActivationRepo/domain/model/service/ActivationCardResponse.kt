/*
 * Holds an optional pinManagement string, which Gson maps from the "pinManagement" key; the class
 * is also Java-Serializable.
 */
package com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ActivationCardResponse(@SerializedName(value = "pinManagement") val pinManagement: String? = null) :
    Serializable
