// Stand-in for Firebase Instance ID's InstanceIdResult (the served one needs Google's servers): the token a fetch gives.
package com.google.firebase.iid

class InstanceIdResult internal constructor(val token: String)
