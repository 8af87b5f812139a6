#!/bin/sh
# Runs in generate-sources: unpacks the apklib / aar library packages that target/libs holds (sources, classes,
# res/), lets Debian's aapt make com.tianyue.R (and the libraries' R) plus target/resources.ap_, and points
# Robolectric at them through test_config.properties.
set -e
cd "$(dirname "$0")"
T=$(pwd)/target
U=$T/unpacked
mkdir -p "$U" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
for lib in pulltorefresh viewpagerindicator emojicon crop customshapeimageview test-monitor; do
    f=$(ls "$T"/libs/$lib.* 2>/dev/null | head -n 1)
    [ -n "$f" ] || continue
    if [ ! -d "$U/$lib" ] || [ "$f" -nt "$U/$lib" ]; then
        rm -rf "$U/$lib"
        mkdir -p "$U/$lib"
        unzip -q -o "$f" -d "$U/$lib"
    fi
done
# Android-PullToRefresh 2.1.1 calls the refresh listeners only at the end of a pull gesture; the app starts its
# first loads with setRefreshing(true) (GroupUserGrid, MyGroupList, MyFriendList), written for the library's later
# behaviour where a refresh so started reaches the listener too (pull-down side unless the mode is PULL_FROM_END)
P=$U/pulltorefresh/src/com/handmark/pulltorefresh/library/PullToRefreshBase.java
grep -q 'started by setRefreshing' "$P" || perl -0pi -e 's/(\t\t\tcase REFRESHING:\n)(\t\t\tcase MANUAL_REFRESHING:\n)(\t\t\t\tonRefreshing\(params\[0\]\);\n\t\t\t\tbreak;\n)/$1$3$2\t\t\t\tonRefreshing(params[0]);\n\t\t\t\t\/\/ a refresh started by setRefreshing() reaches the listeners as a pull does\n\t\t\t\tif (null != mOnRefreshListener) {\n\t\t\t\t\tmOnRefreshListener.onRefresh(this);\n\t\t\t\t} else if (null != mOnRefreshListener2 && mCurrentMode == Mode.PULL_FROM_END) {\n\t\t\t\t\tmOnRefreshListener2.onPullUpToRefresh(this);\n\t\t\t\t} else if (null != mOnRefreshListener2) {\n\t\t\t\t\tmOnRefreshListener2.onPullDownToRefresh(this);\n\t\t\t\t}\n\t\t\t\tbreak;\n/' "$P"
grep -q 'started by setRefreshing' "$P"
# of ViewPagerIndicator the app takes CirclePageIndicator alone; IcsLinearLayout, which its tab indicators need,
# no longer compiles against the current LinearLayout
find "$U/viewpagerindicator/src" -name '*.java' ! -name CirclePageIndicator.java ! -name PageIndicator.java -delete
# aar classes go into the app's (or, for the test monitor, the tests') class output
for lib in emojicon crop customshapeimageview; do
    unzip -q -o "$U/$lib/classes.jar" -d "$T/classes" -x 'META-INF/*'
done
unzip -q -o "$U/test-monitor/classes.jar" -d "$T/test-classes" -x 'META-INF/*'

aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" \
    -M src/main/AndroidManifest.xml -S src/main/res \
    -S "$U/pulltorefresh/res" -S "$U/viewpagerindicator/res" -S "$U/emojicon/res" -S "$U/crop/res" \
    -S "$U/customshapeimageview/res" \
    --extra-packages com.handmark.pulltorefresh.library:com.viewpagerindicator:com.rockerhieu.emojicon:com.soundcloud.android.crop:com.meg7.widget \
    -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -F "$T/resources.ap_"

mkdir -p "$T/classes/com/android/tools"
cat > "$T/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.tianyue
PROPS
