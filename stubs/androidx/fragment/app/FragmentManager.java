// Stand-in for AndroidX's FragmentManager (androidx.fragment.app), served only as an AAR: keeps the
// fragments of a FragmentActivity (or of a parent fragment), carries out committed transactions,
// puts each fragment's view into its container view, moves fragments through the host's lifecycle
// and keeps a back stack. The app also calls the library's shortened name l() for beginTransaction.
package androidx.fragment.app;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentManager {
    final FragmentActivity mHost;
    final Fragment mParent;
    private final ArrayList<Fragment> mAdded = new ArrayList<>();
    private final ArrayList<FragmentTransaction> mPending = new ArrayList<>();
    private final ArrayList<FragmentTransaction> mBackStack = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mExecCommit = this::executePendingTransactions;
    int mCurState = Fragment.INITIALIZING;
    boolean mStateSaved;
    private boolean mDestroyed;
    private boolean mExecuting;

    FragmentManager(FragmentActivity host, Fragment parent) {
        mHost = host;
        mParent = parent;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    /** beginTransaction */
    public FragmentTransaction l() {
        return beginTransaction();
    }

    public List<Fragment> getFragments() {
        return Collections.unmodifiableList(new ArrayList<>(mAdded));
    }

    public Fragment findFragmentById(int id) {
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            if (mAdded.get(i).mContainerId == id) {
                return mAdded.get(i);
            }
        }
        return null;
    }

    public Fragment findFragmentByTag(String tag) {
        if (tag == null) {
            return null;
        }
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            if (tag.equals(mAdded.get(i).mTag)) {
                return mAdded.get(i);
            }
        }
        return null;
    }

    public int getBackStackEntryCount() {
        return mBackStack.size();
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    public boolean isStateSaved() {
        return mStateSaved;
    }

    void enqueue(FragmentTransaction transaction, boolean allowStateLoss) {
        if (!allowStateLoss && mStateSaved) {
            throw new IllegalStateException("Can not perform this action after onSaveInstanceState");
        }
        if (mDestroyed) {
            if (allowStateLoss) {
                return;
            }
            throw new IllegalStateException("Activity has been destroyed");
        }
        mPending.add(transaction);
        if (mPending.size() == 1) {
            mHandler.post(mExecCommit);
        }
    }

    public boolean executePendingTransactions() {
        if (mExecuting) {
            return false;
        }
        boolean didSomething = false;
        mHandler.removeCallbacks(mExecCommit);
        while (!mPending.isEmpty()) {
            List<FragmentTransaction> todo = new ArrayList<>(mPending);
            mPending.clear();
            for (FragmentTransaction transaction : todo) {
                execTransaction(transaction, true);
                didSomething = true;
            }
        }
        return didSomething;
    }

    void execTransaction(FragmentTransaction transaction, boolean allowStateLoss) {
        if (!allowStateLoss && mStateSaved) {
            throw new IllegalStateException("Can not perform this action after onSaveInstanceState");
        }
        mExecuting = true;
        try {
            int removedState = transaction.mAddToBackStack ? Fragment.CREATED : Fragment.INITIALIZING;
            for (FragmentTransaction.Op op : transaction.mOps) {
                Fragment f = op.fragment;
                switch (op.cmd) {
                    case FragmentTransaction.OP_ADD:
                        addFragment(f);
                        break;
                    case FragmentTransaction.OP_REPLACE:
                        for (Fragment old : new ArrayList<>(mAdded)) {
                            if (old != f && old.mContainerId == f.mContainerId) {
                                op.removed.add(old);
                                removeFragment(old, removedState);
                            }
                        }
                        if (!mAdded.contains(f)) {
                            addFragment(f);
                        }
                        break;
                    case FragmentTransaction.OP_REMOVE:
                        removeFragment(f, removedState);
                        break;
                    case FragmentTransaction.OP_HIDE:
                        setHidden(f, true);
                        break;
                    case FragmentTransaction.OP_SHOW:
                        setHidden(f, false);
                        break;
                    case FragmentTransaction.OP_DETACH:
                        detachFragment(f);
                        break;
                    case FragmentTransaction.OP_ATTACH:
                        attachFragment(f);
                        break;
                    default:
                        break;
                }
            }
            if (transaction.mAddToBackStack) {
                mBackStack.add(transaction);
            }
        } finally {
            mExecuting = false;
        }
    }

    public void popBackStack() {
        mHandler.post(this::popBackStackImmediate);
    }

    public boolean popBackStackImmediate() {
        executePendingTransactions();
        if (mBackStack.isEmpty()) {
            return false;
        }
        FragmentTransaction transaction = mBackStack.remove(mBackStack.size() - 1);
        for (int i = transaction.mOps.size() - 1; i >= 0; i--) {
            FragmentTransaction.Op op = transaction.mOps.get(i);
            Fragment f = op.fragment;
            switch (op.cmd) {
                case FragmentTransaction.OP_ADD:
                    removeFragment(f, Fragment.INITIALIZING);
                    break;
                case FragmentTransaction.OP_REPLACE:
                    removeFragment(f, Fragment.INITIALIZING);
                    for (Fragment old : op.removed) {
                        addFragment(old);
                    }
                    break;
                case FragmentTransaction.OP_REMOVE:
                    addFragment(f);
                    break;
                case FragmentTransaction.OP_HIDE:
                    setHidden(f, false);
                    break;
                case FragmentTransaction.OP_SHOW:
                    setHidden(f, true);
                    break;
                case FragmentTransaction.OP_DETACH:
                    attachFragment(f);
                    break;
                case FragmentTransaction.OP_ATTACH:
                    detachFragment(f);
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    private void addFragment(Fragment f) {
        if (mAdded.contains(f)) {
            throw new IllegalStateException("Fragment already added: " + f);
        }
        mAdded.add(f);
        f.mAdded = true;
        f.mRemoving = false;
        f.mDetached = false;
        f.mFragmentManager = this;
        moveToState(f, mCurState);
    }

    private void removeFragment(Fragment f, int targetState) {
        mAdded.remove(f);
        f.mAdded = false;
        f.mRemoving = true;
        moveToState(f, targetState);
    }

    private void detachFragment(Fragment f) {
        if (!f.mDetached) {
            f.mDetached = true;
            mAdded.remove(f);
            f.mAdded = false;
            moveToState(f, Math.min(mCurState, Fragment.CREATED));
        }
    }

    private void attachFragment(Fragment f) {
        if (f.mDetached) {
            f.mDetached = false;
            if (!mAdded.contains(f)) {
                mAdded.add(f);
            }
            f.mAdded = true;
            moveToState(f, mCurState);
        }
    }

    private void setHidden(Fragment f, boolean hidden) {
        if (f.mHidden != hidden) {
            f.mHidden = hidden;
            if (f.mView != null) {
                f.mView.setVisibility(hidden ? View.GONE : View.VISIBLE);
            }
            f.onHiddenChanged(hidden);
        }
    }

    private ViewGroup findContainer(int id) {
        View found;
        if (mParent != null) {
            found = mParent.mView == null ? null : mParent.mView.findViewById(id);
        } else {
            found = mHost.findViewById(id);
        }
        return found instanceof ViewGroup ? (ViewGroup) found : null;
    }

    void moveToState(Fragment f, int newState) {
        if (f.mState < newState) {
            if (f.mState < Fragment.CREATED) {
                f.mHost = mHost;
                f.mFragmentManager = this;
                f.onAttach(mHost);
                f.onCreate(null);
                f.mState = Fragment.CREATED;
                dispatchChildren(f, Fragment.CREATED);
            }
            if (f.mState < Fragment.ACTIVITY_CREATED && newState >= Fragment.ACTIVITY_CREATED) {
                createView(f);
                f.onActivityCreated(null);
                f.mState = Fragment.ACTIVITY_CREATED;
                dispatchChildren(f, Fragment.ACTIVITY_CREATED);
            }
            if (f.mState < Fragment.STARTED && newState >= Fragment.STARTED) {
                f.onStart();
                f.mState = Fragment.STARTED;
                dispatchChildren(f, Fragment.STARTED);
            }
            if (f.mState < Fragment.RESUMED && newState >= Fragment.RESUMED) {
                f.onResume();
                f.mState = Fragment.RESUMED;
                dispatchChildren(f, Fragment.RESUMED);
            }
        } else if (f.mState > newState) {
            if (f.mState > Fragment.STARTED && newState <= Fragment.STARTED) {
                dispatchChildren(f, Fragment.STARTED);
                f.onPause();
                f.mState = Fragment.STARTED;
            }
            if (f.mState > Fragment.ACTIVITY_CREATED && newState <= Fragment.ACTIVITY_CREATED) {
                dispatchChildren(f, Fragment.ACTIVITY_CREATED);
                f.onStop();
                f.mState = Fragment.ACTIVITY_CREATED;
            }
            if (f.mState > Fragment.CREATED && newState <= Fragment.CREATED) {
                dispatchChildren(f, Fragment.CREATED);
                f.onDestroyView();
                if (f.mView != null && f.mContainer != null) {
                    f.mContainer.removeView(f.mView);
                }
                f.mView = null;
                f.mContainer = null;
                f.mState = Fragment.CREATED;
            }
            if (f.mState > Fragment.INITIALIZING && newState <= Fragment.INITIALIZING) {
                dispatchChildren(f, Fragment.INITIALIZING);
                f.onDestroy();
                f.onDetach();
                f.mState = Fragment.INITIALIZING;
                f.mHost = null;
                f.mFragmentManager = null;
                f.mChildFragmentManager = null;
            }
        }
    }

    private void createView(Fragment f) {
        ViewGroup container = null;
        if (f.mContainerId != 0) {
            container = findContainer(f.mContainerId);
            if (container == null) {
                throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(f.mContainerId)
                        + " for fragment " + f);
            }
        }
        View view = f.onCreateView(LayoutInflater.from(mHost), container, null);
        f.mView = view;
        f.mContainer = container;
        if (view != null) {
            if (container != null && view.getParent() == null) {
                container.addView(view);
            }
            if (f.mHidden) {
                view.setVisibility(View.GONE);
            }
            f.onViewCreated(view, null);
        }
    }

    private static void dispatchChildren(Fragment f, int state) {
        if (f.mChildFragmentManager != null) {
            f.mChildFragmentManager.moveAllTo(state);
        }
    }

    void moveAllTo(int state) {
        mCurState = state;
        for (Fragment f : new ArrayList<>(mAdded)) {
            moveToState(f, state);
        }
    }

    void dispatchCreate() {
        mStateSaved = false;
        moveAllTo(Fragment.CREATED);
    }

    void dispatchStart() {
        mStateSaved = false;
        executePendingTransactions();
        moveAllTo(Fragment.ACTIVITY_CREATED);
        moveAllTo(Fragment.STARTED);
    }

    void dispatchResume() {
        mStateSaved = false;
        executePendingTransactions();
        moveAllTo(Fragment.RESUMED);
    }

    void dispatchPause() {
        moveAllTo(Fragment.STARTED);
    }

    void dispatchStop() {
        moveAllTo(Fragment.ACTIVITY_CREATED);
    }

    void dispatchDestroy() {
        mDestroyed = true;
        mHandler.removeCallbacks(mExecCommit);
        mPending.clear();
        moveAllTo(Fragment.INITIALIZING);
    }
}
