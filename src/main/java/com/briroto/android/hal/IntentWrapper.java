/*
 * Wraps one Android Intent that the SDK fills through the GIntent setters; the nested Agent takes
 * these wrappers back to check whether the target is installed, start it or broadcast it. The
 * setters skip empty values, and setClassName needs setPackage to have been called first.
 */
package com.briroto.android.hal;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

///  An intent that the SDK builds to start or install another app.
final class IntentWrapper implements GIntent
{
    /**
     * Package-private so Agent can read the built intent after casting the wrapper.
     */
    final Intent intent = new Intent();

    public void setAction(String action)
    {
        intent.setAction(action);
    }

    public void setPackage(String packageName)
    {
        intent.setPackage(packageName);
    }

    public void setClassName(String className)
    {
        // The class is bound to the package already set; with no package, or an empty className,
        // the intent is left unchanged.
        if (!Helpers.isEmpty(className) && null != intent.getPackage())
        {
            intent.setClassName(intent.getPackage(), className);
        }
    }

    public void setType(String type)
    {
        if (!Helpers.isEmpty(type))
        {
            // setDataAndType keeps the current data, which a plain Intent.setType would clear.
            intent.setDataAndType(intent.getData(), type);
        }
    }

    public void setFlags(int flags)
    {
        intent.setFlags(flags);
    }

    public void setData(String uri)
    {
        if (!Helpers.isEmpty(uri))
        {
            // Parses the string into a Uri and keeps any type already set, which a plain
            // Intent.setData would clear.
            intent.setDataAndType(Uri.parse(uri), intent.getType());
        }
    }

    public void putExtra(String name, int value)
    {
        intent.putExtra(name, value);
    }

    public void putExtra(String name, long value)
    {
        intent.putExtra(name, value);
    }

    public void putExtra(String name, float value)
    {
        intent.putExtra(name, value);
    }

    public void putExtra(String name, double value)
    {
        intent.putExtra(name, value);
    }

    public void putExtra(String name, boolean value)
    {
        intent.putExtra(name, value);
    }

    public void putExtra(String name, String value)
    {
        intent.putExtra(name, value);
    }

    ///  Starts the intents through the app's context.
    static final class Agent implements GInvocationAgent
    {
        private final Context _context;

        Agent(Context context)
        {
            _context = context;
        }

        public boolean isInstalled(GIntent intent)
        {
            Intent i = ((IntentWrapper) intent).intent;
            if (null == i.getPackage())
            {
                // With no package set, the answer is whether any activity resolves the intent.
                return null != i.resolveActivity(_context.getPackageManager());
            }
            try
            {
                // With a package set, only whether that package is installed counts; the action
                // and class are not checked.
                _context.getPackageManager().getPackageInfo(i.getPackage(), 0);
                return true;
            }
            catch (PackageManager.NameNotFoundException e)
            {
                return false;
            }
        }

        public boolean install(GIntent intent)
        {
            // A new VIEW intent on the wrapper's data is started; the wrapper's action, package
            // and extras are not carried over.
            Intent i = new Intent(Intent.ACTION_VIEW, ((IntentWrapper) intent).intent.getData());
            return startActivity(i);
        }

        public boolean startActivity(GIntent intent)
        {
            return startActivity(((IntentWrapper) intent).intent);
        }

        private boolean startActivity(Intent intent)
        {
            try
            {
                // NEW_TASK lets startActivity run from a context that is not an activity; any
                // runtime failure, such as no matching activity, yields false.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                _context.startActivity(intent);
                return true;
            }
            catch (RuntimeException e)
            {
                return false;
            }
        }

        public boolean sendBroadcast(GIntent intent)
        {
            _context.sendBroadcast(((IntentWrapper) intent).intent);
            // Reports true once the broadcast is sent, whether or not any receiver takes it.
            return true;
        }
    }
}
