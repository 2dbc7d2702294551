// Stand-in for Firebase In-App Messaging display internals (not served): BannerBindingWrapper, a banner message.
package app.messagebinding

abstract class BannerBinding : BindingWrapper()
