@file:JvmName("CloudMagicKt")

package com.a3733.plugin.cloud.magic

const val DEFAULT_CLOUD_TYPE = 0

// Cloud labels picked by CloudMagic.initCloudLabel for cloud types 0, 1 and 2
const val CLOUD_MOUNTED = "cloud_mounted"
const val CLOUD_TYPE_ECLOUD = "ecloud"
const val CLOUD_TYPE_ECLOUD_BY = "ecloud_by"
