// Stand-in for the Umeng social SDK's entity that a share is posted under.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
