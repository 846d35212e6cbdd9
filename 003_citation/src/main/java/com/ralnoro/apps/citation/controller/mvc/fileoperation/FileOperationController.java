package com.ralnoro.apps.citation.controller.mvc.fileoperation;

import com.ralnoro.apps.citation.controller.mvc.CitationController;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.ActionMessageObject;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.fileoperation.CreateFolderFormBean;
import com.ralnoro.apps.citation.view.beans.fileoperation.DeleteFileFormBean;
import com.ralnoro.apps.citation.view.beans.fileoperation.FileOperationFormInterface;
import com.ralnoro.apps.citation.view.beans.fileoperation.FileOperationResult;
import com.ralnoro.apps.citation.view.beans.fileoperation.MoveCopyFileFormBean;
import com.ralnoro.apps.citation.view.beans.fileoperation.RenameFileFormBean;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.PrintWriter;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

/**
 * Each .rest endpoint looks up the mapping registered under the same path without the ".rest"
 * suffix and hands it, with its form, to processRest.
 */
@Controller
public class FileOperationController extends CitationController {

    /**
     * The key is built from this class's name, so the errors filed by this controller sit under a
     * property that no other class shares.
     */
    public static final String ERRORS_PROPERTY_KEY = FileOperationController.class.getName() + ".ERRORS_PROPERTY_KEY";
    /**
     * This is compared with the mapping parameter. Only a mapping whose parameter equals it has
     * its error text written straight into the response body.
     */
    public static final String DELETE_OPERATION = "DELETE";

    /**
     * This method handles a request to rename a repository file or folder.  The parameters are placed into
     * a RenameFileFormBean which is passed into the SAS rename call.
     *
     * @param form - the form bean
     * @param request - the HTTP request
     * @param response - the HTTP response
     * @return ModelAndView - the forward information for the request.
     * @throws IOException
     * @throws ServletException
     */
    @RequestMapping(value= "/renameFile.rest")
    public ModelAndView renameFile(@SessionAttribute(required = false, name="renameFileForm") RenameFileFormBean form,
                                   HttpServletRequest request,
                                   HttpServletResponse response) throws IOException, ServletException {

        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/renameFile");

        return super.processRest(mapping, form, request, response, true);
        }

    /**
     * This method handles a request to create a new folder in the SAS repository.  The parameters are placed into
     * a CreateFolderFormBean which is passed into the SAS Create Folder call.
     *
     * @param form - the form bean
     * @param request - the HTTP request
     * @param response - the HTTP response
     * @return ModelAndView - the forward information for the request.
     * @throws IOException
     * @throws ServletException
     */
    @RequestMapping(value= "/createFolder.rest")
    public ModelAndView createFolder(@SessionAttribute(required = false, name="createFolderForm") CreateFolderFormBean form,
            HttpServletRequest request,
            HttpServletResponse response) throws IOException, ServletException {

        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/createFolder");

        return super.processRest(mapping, form, request, response, true);
    }

    /**
     * This method handles a request to move or copy a file or folder in the SAS repository.  The parameters are placed into
     * a MoveCopyFileFormBean which is passed into the SAS MoveCopyFile call.
     *
     * @param form - the form bean
     * @param request - the HTTP request
     * @param response - the HTTP response
     * @return ModelAndView - the forward information for the request.
     * @throws IOException
     * @throws ServletException
     */
    @RequestMapping(value= "/moveCopyFile.rest")
    public ModelAndView moveCopyFile(@SessionAttribute(required = false, name="moveCopyFileForm") MoveCopyFileFormBean form,
                                     HttpServletRequest request,
                                     HttpServletResponse response) throws IOException, ServletException {

        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/moveCopyFile");

        return super.processRest(mapping, form, request, response, true);
    }

    /**
     * This method handles a request to delete a file or folder in the SAS repository.  The parameters are placed into
     * a DeleteFileFormBean which is passed into the SAS DeleteFile call.
     *
     * @param form - the form bean
     * @param request - the HTTP request
     * @param response - the HTTP response
     * @return ModelAndView - the forward information for the request.
     * @throws IOException
     * @throws ServletException
     */

    @RequestMapping(value= "/deleteFile.rest")
    public ModelAndView deleteFile(@RequestAttribute(required = false, name="deleteFileForm") DeleteFileFormBean form,
                                   HttpServletRequest request,
                                   HttpServletResponse response) throws IOException, ServletException {

        // Unlike the other three endpoints, the delete form is read from a request attribute
        // rather than the session, and it may be null when absent.
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/deleteFile");

        return super.processRest(mapping, form, request, response, true);
       }

    @Override
    public ModelAndView doPerform(ActionMappingEntity mapping,
                               ActionFormObject form,
                               ActionErrorObjects errors,
                               HttpServletRequest request,
                               HttpServletResponse response) throws IOException, ServletException {


        // The form must implement FileOperationFormInterface; any other form type fails here with
        // a ClassCastException.
        FileOperationFormInterface fileOperationForm = (FileOperationFormInterface) form;

        return processFileOperationRequest(fileOperationForm, mapping, request, errors, response);
    }

    /**
     * Runs the form's operation against the session's repository and picks the forward. It returns
     * null when the mapping has no input path. On a failed delete it writes the message as plain
     * text and returns the "success" forward.
     */
    public static ModelAndView processFileOperationRequest(FileOperationFormInterface fileOperationForm, ActionMappingEntity mapping,
                        HttpServletRequest request, ActionErrorObjects errors, HttpServletResponse response) {

        ModelAndView actionForward = null;
        String parm = mapping.getParameter();

        // A session-scoped form can be shared by concurrent requests. The lock keeps
        // setSessionScopeManager and the operation on one form from interleaving.
        synchronized (fileOperationForm) {
            SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
            L10N resourceBundle = smgr.getL10N();
            fileOperationForm.setSessionScopeManager(smgr);
            ActionMessageObject error = null;
            FileOperationResult opResult;

            try {

                CitationRepositoryInterface repository = AdapterFactory.getRepository(smgr);
                // Only one operation at a time runs against a given repository object. Locks are
                // always taken form first, then repository; keep that order so two threads cannot
                // deadlock.
                synchronized (repository) {
                    opResult = fileOperationForm.doFileOperation(repository);
                    error = opResult.getError();
                }
            } catch (CitationRepositoryException exc) {
                // Only these two exception types become messages; any other runtime exception
                // propagates out of the method.
                error = new ActionMessageObject("error.repository.access.failed.txt");
            } catch (IllegalArgumentException exArg) {
                error = new ActionMessageObject("error.fileOperation.failed.txt");
            }

            // On success the form is removed from whichever scope the mapping names, so the next
            // request gets a fresh form.
            if (error == null) {
                String beanKey = mapping.getName();

                if ("request".equals(mapping.getScope())) {
                    request.removeAttribute(beanKey);
                } else {
                    request.getSession().removeAttribute(beanKey);
                }
                request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
            } else {
                // Keys starting with "confirm" are not failures. They go to the confirmation
                // attribute, and no result code is set for them.
                if (error.getKey().startsWith("confirm")) {
                    request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.CONFIRMATION_MESSAGES_KEY", error);
                }
                else {
                    request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
                    errors.add(ERRORS_PROPERTY_KEY, error);

                    // The isEmpty check also covers a null parameter. For deletes, the caller
                    // reads the error text from the response body.
                    if (!CommonUtils.isEmpty(parm) && parm.equals(DELETE_OPERATION)) {
                        PrintWriter out = null;
                        try {
                            response.setContentType("text/plain;charset=UTF-8");
                            out = response.getWriter();
                            String errorMessage = resourceBundle.getString(error.getKey());
                            out.write(errorMessage);
                            out.flush();
                            return new ModelAndView(mapping.forward("success"));
                        }
                        catch (Exception e) {
                            // fall back to the input forward
                        }
                        finally {
                            // If getWriter throws, out stays null and there is nothing to close.
                            if (out != null) {
                                out.close();
                            }
                        }

                    }
                }
            }

            // Reached on success, on confirmation, on failures other than delete, and on a delete
            // whose write threw. The input path becomes the REST forward.
            if (actionForward == null) {
                String input = mapping.getInput();
                actionForward = CommonUtils.isEmpty(input) ? null
                        : ServletUtils.makeRestForward(input);
            }
        }
        return actionForward;
     }

}
