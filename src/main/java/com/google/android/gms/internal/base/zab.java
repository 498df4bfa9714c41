package com.google.android.gms.internal.base;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.play.core.integrity.bk;
import com.google.android.play.core.integrity.bn;
import com.google.android.play.integrity.internal.c;

/**
 * One class plays two binder roles, picked by $r8$classId: role 1 hands transactions to zza, and
 * role 2 handles callback codes 2 to 5 by casting itself to bk.
 */
public abstract class zab extends Binder implements IInterface {
    // Selects which of the merged binder implementations this instance acts as.
    public final int $r8$classId;

    /**
     * The no-argument form selects role 2 and attaches no interface. It only works on a bk
     * subclass; otherwise the cast in onTransact throws ClassCastException.
     */
    public zab() {
        super();
        this.$r8$classId = 2;
    }

    @Override // android.os.IInterface
    public IBinder asBinder() {
        int i = this.$r8$classId;
        return this;
    }

    @Override // android.os.Binder
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (this.$r8$classId) {
            case 1:
                // Codes above 0xFFFFFF (LAST_CALL_TRANSACTION) are system codes, and Binder gets
                // them first. User codes must carry the interface token, and enforceInterface
                // throws SecurityException on a mismatch.
                if (code > 0xFFFFFF) {
                    if (super.onTransact(code, data, reply, flags)) {
                        return true;
                    }
                } else {
                    data.enforceInterface(this.getInterfaceDescriptor());
                }
                // This is also reached when Binder declines a system code, so zza sees those codes
                // too.
                return zza(code, data, reply);
            case 2:
                {
                    boolean handled = true;
                    // This uses the same split as role 1: system codes go to Binder, and user
                    // codes must match the descriptor before the cast below.
                    if (code > 0xFFFFFF) {
                        if (super.onTransact(code, data, reply, flags)) {
                            return handled;
                        }
                    } else {
                        data.enforceInterface(this.getInterfaceDescriptor());
                    }
                    bk callback = (bk) this;
                    if (code != 2) {
                        if (code != 3) {
                            TaskCompletionSource taskSource = callback.a;
                            bn owner = callback.b;
                            if (code != 4) {
                                if (code != 5) {
                                    // Any code outside 2 to 5 returns false, so the caller sees
                                    // the transaction as unhandled.
                                    handled = false;
                                } else {
                                    Parcelable.Creator<Bundle> creator = Bundle.CREATOR;
                                    Bundle bundle = (Bundle) c.a(data);
                                    c.b(data);
                                    owner.a.v(taskSource);
                                }
                            } else {
                                Parcelable.Creator<Bundle> creator = Bundle.CREATOR;
                                Bundle bundle = (Bundle) c.a(data);
                                c.b(data);
                                owner.a.v(taskSource);
                            }
                        } else {
                            Parcelable.Creator<Bundle> creator = Bundle.CREATOR;
                            Bundle bundle = (Bundle) c.a(data);
                            c.b(data);
                            callback.c(bundle);
                        }
                    } else {
                        Parcelable.Creator<Bundle> creator = Bundle.CREATOR;
                        Bundle bundle = (Bundle) c.a(data);
                        c.b(data);
                        callback.e(bundle);
                    }
                    return handled;
                }
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }

    /**
     * By default every code is rejected; role-1 subclasses override this to handle their own
     * codes.
     */
    public boolean zza(int code, Parcel data, Parcel reply) {
        return false;
    }

    /**
     * Role 1: after attachInterface, queryLocalInterface returns this same object to in-process
     * callers that use this descriptor.
     */
    public zab(String interfaceDescriptor) {
        super();
        this.$r8$classId = 1;
        this.attachInterface(this, interfaceDescriptor);
    }
}
