// Stand-in for the Facebook SDK's ProfileTracker (Facebook's servers are a sign-in host): tracks from its creation.
package com.facebook;

public abstract class ProfileTracker {
    public ProfileTracker() {
        FacebookSdk.profileTrackers.add(this);
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);
}
