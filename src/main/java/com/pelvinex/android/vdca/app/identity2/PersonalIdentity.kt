/*
 * Groups the five identity records, each nullable so any of them can be absent; toString passes
 * the whole object to JsonUtil.dispatchToJson and returns its String result.
 */
package com.pelvinex.android.vdca.app.identity2

import com.pelvinex.android.vdca.app.serialization.JsonUtil

@SuppressWarnings("unused")
class PersonalIdentity (
 val phoneNumber: PhoneNumber2?,
 val socialSecurity: SocialSecurity2?,
 val driverLicense: DriverLicense2?,
 val birthDate: BirthDate2?,
 val mothersMaidenName: MothersMaidenName2?
){

 override fun toString() =
   JsonUtil.dispatchToJson(arrayOf<Any>(this), 2127960982, -2127960982, System.currentTimeMillis().toInt()) as String
}
