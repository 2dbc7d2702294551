// Stand-in for the minified Firebase Messaging type Y0.f_2 (the token store held in
// FirebaseMessaging.k); the app reads no member of it.
package Y0;

public class f_2 {
}
