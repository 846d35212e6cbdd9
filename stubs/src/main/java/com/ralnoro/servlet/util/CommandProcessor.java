// Stand-in for the maker's platform class com.ralnoro.servlet.util.CommandProcessor: runs the
// command a request names in CMDNAME. A stored command (one a view put in while writing itself,
// e.g. a drill link) is found by its name; otherwise the definition registered under the first
// three characters of the name makes a new command, sets the definition's request parameters
// on it (bean properties, names without regard to case) and gives it the model of the view named
// by CMDTARGET (else of the last view added). Executed commands are kept, newest last.
package com.ralnoro.servlet.util;

import com.ralnoro.Component;
import com.ralnoro.ModelInterface;
import com.ralnoro.ViewInterface;
import com.ralnoro.collection.AssociationList;
import com.ralnoro.collection.Dictionary;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CommandProcessor extends Component implements CommandProcessorInterface
{
    protected Dictionary commandDefinitions = new Dictionary();
    protected AssociationList executedCommands = new AssociationList();
    protected transient HttpServletRequest request;
    protected transient HttpServletResponse response;
    private final Map<String, CommandProcessorCommandInterface> storedCommands = new LinkedHashMap<>();
    private final List<CommandProcessorViewInterface> viewers = new ArrayList<>();

    public void registerCommand(CommandDefinition definition)
    {
        commandDefinitions.set(definition.getName(), definition);
    }

    public void addViewer(CommandProcessorViewInterface view)
    {
        if (!viewers.contains(view))
            viewers.add(view);
    }

    public void addStoredCommand(Object view, CommandProcessorCommandInterface command)
    {
        storedCommands.put(command.getName(), command);
    }

    public void removeAllStoredCommands()
    {
        storedCommands.clear();
    }

    public CommandProcessorCommandInterface[] getExecutedCommands()
    {
        CommandProcessorCommandInterface[] a = new CommandProcessorCommandInterface[executedCommands.count()];
        for (int i = 0; i < a.length; i++)
            a[i] = (CommandProcessorCommandInterface) executedCommands.get(i);
        return a;
    }

    public CommandProcessorCommandInterface processCommand(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        this.request = request;
        this.response = response;
        CommandProcessorCommandInterface cmd = getCommand();
        if (cmd != null)
        {
            cmd.setRequest(request);
            cmd.setResponse(response);
        }
        return cmd;
    }

    public void executeCommand(CommandProcessorCommandInterface command, Object event) throws IOException
    {
        if (command == null)
            return;
        executedCommands.add(executedCommands.count(), command.getName(), command);
        command.performAction(event);
    }

    /** The command the current request names, or null. */
    protected CommandProcessorCommandInterface getCommand() throws IOException
    {
        if (request == null)
            return null;
        String name = request.getParameter("CMDNAME");
        if (name == null || name.length() == 0)
            return null;
        CommandProcessorCommandInterface stored = storedCommands.get(name);
        if (stored != null)
            return stored;
        if (name.length() < 3 || !commandDefinitions.containsKey(name.substring(0, 3)))
            return null;
        CommandDefinition def = (CommandDefinition) commandDefinitions.get(name.substring(0, 3));
        Object o;
        try
        {
            o = Class.forName(def.getClassName()).getDeclaredConstructor().newInstance();
        }
        catch (Exception e)
        {
            throw new IOException("Cannot make command " + def.getClassName() + ": " + e);
        }
        setProperties(o, def.getAttributes());
        if (o instanceof ViewInterface)
        {
            ModelInterface model = targetModel();
            if (model != null)
                ((ViewInterface) o).setModelInterface(model);
        }
        try
        {
            Method setName = o.getClass().getMethod("setName", String.class);
            setName.invoke(o, name);
        }
        catch (ReflectiveOperationException e)
        {
            // a command without a settable name keeps its own
        }
        return (CommandProcessorCommandInterface) o;
    }

    private ModelInterface targetModel()
    {
        String target = request.getParameter("CMDTARGET");
        CommandProcessorViewInterface view = viewers.isEmpty() ? null : viewers.get(viewers.size() - 1);
        if (target != null)
            for (CommandProcessorViewInterface v : viewers)
                if (v instanceof Component && target.equals(((Component) v).getName()))
                    view = v;
        return view instanceof ViewInterface ? ((ViewInterface) view).getModelInterface() : null;
    }

    private void setProperties(Object o, String[] attributes) throws IOException
    {
        try
        {
            BeanInfo bi = Introspector.getBeanInfo(o.getClass());
            for (String attr : attributes)
            {
                String[] values = request.getParameterValues(attr);
                if (values == null)
                    continue;
                for (PropertyDescriptor pd : bi.getPropertyDescriptors())
                {
                    Method w = pd.getWriteMethod();
                    if (w == null || !pd.getName().equalsIgnoreCase(attr))
                        continue;
                    Class<?> t = w.getParameterTypes()[0];
                    Object v;
                    if (t == String[].class)
                        v = values;
                    else if (t == boolean.class || t == Boolean.class)
                        v = Boolean.valueOf("true".equalsIgnoreCase(values[0]) || "1".equals(values[0]) || "yes".equalsIgnoreCase(values[0]));
                    else if (t == int.class || t == Integer.class)
                        v = Integer.valueOf(values[0].trim());
                    else
                        v = values[0];
                    w.invoke(o, v);
                }
            }
        }
        catch (Exception e)
        {
            throw new IOException("Cannot set the parameters of the command: " + e);
        }
    }
}
